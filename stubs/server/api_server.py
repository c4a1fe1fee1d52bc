#!/usr/bin/env python3
"""Stand-in for the directory's API server (the real one cannot be reached from here).

HTTPS on 127.0.0.1:443 for every host name the app calls; it reads data.json beside it and computes
each answer for the user in the request, in the shapes the app parses. Published announcements are
kept in memory while it runs. Usage: api_server.py CERT KEY [PORT]
"""
import datetime, html, json, os, ssl, sys, threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

with open(os.path.join(os.path.dirname(os.path.abspath(__file__)), 'data.json'), encoding='utf-8') as f:
    DATA = json.load(f)
LOCK = threading.Lock()
OK = '{"status":true}'  # steps 1-6 and 98: the app skips exactly these 15 characters
CITIES = {c['cityid']: c for c in DATA['cities']}
PEOPLE = {p['vipraid']: p for p in DATA['people']}
USERS = {u['vipraid']: u for u in DATA['users']}
SANGHS = {s['sanghid']: s for s in DATA['sanghs']}


def person(vipraid):
    p = dict(PEOPLE[vipraid])
    for prefix, key in (('', 'cityid'), ('an', 'ancestraltownid')):
        city = CITIES.get(p[key], {})
        p['ancestraltownname' if prefix else 'cityname'] = city.get('cityname')
        for field in ('district', 'state', 'country'):
            p[prefix + field] = city.get(field)
    return p


def member_sanghs(vipraid):
    return [m['sanghid'] for m in DATA['memberships'] if m['vipraid'] == vipraid]


def step(result):
    return OK + json.dumps({'result': result}, ensure_ascii=False)


def relatives(uid, form):
    return step([person(v) for v in DATA['relatives'].get(uid, [])])


def sangh_details(uid, form):
    result = []
    for s in DATA['sanghs']:
        city = CITIES.get(s['cityid'], {})
        row = {k: s[k] for k in ('sanghid', 'name', 'address', 'cityid', 'phone', 'email', 'website', 'sticky', 'aboutshort')}
        row.update({k: city.get(k) for k in ('cityname', 'district', 'state', 'country')})
        result.append(row)
    return step(result)


def self_membership(uid, form):
    return step([{'sanghid': s} for s in member_sanghs(uid)])


def officers(uid, form):
    return step([dict(person(o['vipraid']), postname=o['postname'], order=o['order'], sanghid=o['sanghid'])
                 for o in DATA['officers']])


def members(uid, form):
    mine = member_sanghs(uid)
    return step([dict(person(m['vipraid']), sanghid=m['sanghid']) for m in DATA['memberships'] if m['sanghid'] in mine])


def announcements(uid, form):
    seen = set(member_sanghs(uid)) | {s['sanghid'] for s in DATA['sanghs'] if s['sticky'] == 'y'}
    after = int(form.get('0-maxannounceid') or 0)
    with LOCK:
        rows = [a for a in DATA['announcements'] if a['sanghid'] in seen and int(a['announceid']) > after]
    return step(rows)


def self_details(uid, form):
    profile, lookups = USERS[uid]['profile'], DATA['lookups']
    answer = {'status': True, 'firstname': profile['firstname'], 'lastname': profile['lastname'],
              'mobile1': PEOPLE[uid]['mobile'], 'mobile2': profile['mobile2'], 'email': PEOPLE[uid]['email']}
    for name, table, idkey in (('salutation', 'salutation', 'salutationid'), ('gender', 'gender', 'genderid'),
                               ('maritalstatus', 'marital', 'maritalid'), ('bloodgroup', 'bloodgroup', 'bloodgroupid'),
                               ('height', 'height', 'heightid'), ('varg', 'varg', 'vargid'), ('gotra', 'gotra', 'gotraid')):
        answer[idkey] = profile[idkey]
        answer[name] = lookups[table].get(profile[idkey], '')
    return json.dumps(answer, ensure_ascii=False)


def announce_from_app(uid, form):
    sangh = form.get('sang-id')
    if not any(o['sanghid'] == sangh and o['vipraid'] == uid for o in DATA['officers']):
        return json.dumps({'status': False, 'error_msg': 'Only an officer of this sangathan may send announcements'})
    if form.get('type') == 'kar':
        recipients = {o['vipraid'] for o in DATA['officers'] if o['sanghid'] == sangh}
    else:
        recipients = {m['vipraid'] for m in DATA['memberships'] if m['sanghid'] == sangh}
    recipients.discard(uid)
    if form.get('publish') == 'yes':
        with LOCK:
            next_id = max(int(a['announceid']) for a in DATA['announcements']) + 1
            DATA['announcements'].append({'announceid': str(next_id), 'date': datetime.date.today().isoformat(), 'sanghid': sangh,
                                          'title': form.get('title', ''), 'text': '<p>%s</p>' % form.get('msg', '')})
    return OK + json.dumps({'success': len(recipients), 'failure': 0})


AUTHENTICATED = {
    '/api/1-db-self-relatives.php': relatives, '/api/2-db-sangh-details.php': sangh_details,
    '/api/3-db-self-membership.php': self_membership, '/api/4-db-sangh-officer.php': officers,
    '/api/5-db-sangh-members.php': members, '/api/6-db-sangh-announcement.php': announcements,
    '/api/7-db-self-details.php': self_details, '/api/98-firebase-announce-from-app.php': announce_from_app,
}


def login_error(form):
    if form.get('0-token') != DATA['token'] or form.get('0-appname') != DATA['appname']:
        return 'This app is not allowed to use the directory'
    user = USERS.get(form.get('0-userid'))
    if user is None:
        return 'No member with this id'
    if user['password'] != form.get('0-password'):
        return 'Wrong password'
    return None


class Handler(BaseHTTPRequestHandler):
    def send(self, body, content_type='application/json'):
        data = body.encode('utf-8')
        self.send_response(200)
        self.send_header('Content-Type', content_type + '; charset=utf-8')
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def do_POST(self):
        length = int(self.headers.get('Content-Length') or 0)
        form = {k: v[0] for k, v in parse_qs(self.rfile.read(length).decode('utf-8'), keep_blank_values=True).items()}
        path = urlparse(self.path).path
        if path == '/api/forgot-password.php':
            user = USERS.get(form.get('id', '').strip().upper())
            if user is None:
                return self.send(json.dumps({'error': True, 'message': 'No member found with this id'}))
            mobile = PEOPLE[user['vipraid']]['mobile']
            return self.send(json.dumps({'error': False, 'message': 'Your password has been sent to your mobile number ending in ' + mobile[-4:]}))
        if path != '/api/0-login.php' and path not in AUTHENTICATED:
            return self.send_error(404)
        error = login_error(form)
        if error:
            return self.send(json.dumps({'status': False, 'error_msg': error}))
        uid = form['0-userid']
        if path == '/api/0-login.php':
            user = USERS[uid]
            return self.send(json.dumps({'status': True, 'name': PEOPLE[uid]['name'], 'jaatieng': user.get('jaatieng'),
                                         'jaatihin': user.get('jaatihin')}, ensure_ascii=False))
        self.send(AUTHENTICATED[path](uid, form))

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == '/policy/privacy_policy.html':
            return self.send(DATA['privacy_policy'], 'text/html')
        if url.path == '/api/1-url-sangh-aboutus.php':
            query = {k: v[0] for k, v in parse_qs(url.query).items()}
            sangh = SANGHS.get(query.get('0-sanghid'))
            if query.get('0-token') != DATA['token'] or query.get('0-appname') != DATA['appname'] or sangh is None:
                return self.send_error(404)
            page = '<html><head><title>%s</title></head><body><h1>%s</h1><p>%s</p></body></html>'
            return self.send(page % (html.escape(sangh['name']), html.escape(sangh['name']), html.escape(sangh['about'])), 'text/html')
        self.send_error(404)

    def log_message(self, fmt, *args):
        sys.stderr.write('standin: %s\n' % (fmt % args))


if __name__ == '__main__':
    server = ThreadingHTTPServer(('127.0.0.1', int(sys.argv[3]) if len(sys.argv) > 3 else 443), Handler)
    context = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
    context.load_cert_chain(sys.argv[1], sys.argv[2])
    server.socket = context.wrap_socket(server.socket, server_side=True)
    server.serve_forever()
