#!/usr/bin/env bash
# Starts or stops the API server stand-in: "standin.sh start" makes the certificate, the trust
# store and the hosts file the tests' JVM reads (in .standin/, never committed) and starts the
# server on 127.0.0.1:443; "standin.sh stop" ends it.
set -e
here=$(cd "$(dirname "$0")" && pwd)
dir="$here/../../.standin"
hosts="app-server.example members.example app.example community-app.example directory-host.example www.directory-host.example app-host.example"
mkdir -p "$dir"
case "$1" in
start)
    if [ ! -f "$dir/trust.p12" ]; then
        san=$(for h in $hosts; do printf 'DNS:%s,' "$h"; done)
        openssl req -x509 -newkey rsa:2048 -nodes -keyout "$dir/server.key" -out "$dir/server.crt" -days 3650 \
            -subj "/CN=app-server.example" -addext "subjectAltName=${san%,}" 2>/dev/null
        keytool -importcert -noprompt -alias standin -file "$dir/server.crt" -keystore "$dir/trust.p12" \
            -storetype PKCS12 -storepass changeit >/dev/null
    fi
    echo "127.0.0.1 $hosts" > "$dir/hosts"
    "$0" stop
    python3 "$here/api_server.py" "$dir/server.crt" "$dir/server.key" 2>"$dir/server.log" &
    echo $! > "$dir/server.pid"
    for _ in $(seq 50); do
        (exec 3<>/dev/tcp/127.0.0.1/443) 2>/dev/null && exit 0
        sleep 0.1
    done
    echo "standin: the server did not start" >&2; cat "$dir/server.log" >&2; exit 1
    ;;
stop)
    if [ -f "$dir/server.pid" ]; then
        kill "$(cat "$dir/server.pid")" 2>/dev/null || true
        rm -f "$dir/server.pid"
    fi
    ;;
esac
