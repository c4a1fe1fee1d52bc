#!/usr/bin/env bash
# Starts the app as a user would: launches SplashScreen under Robolectric, with the API server
# stand-in running, and prints where the app lands and what that screen shows.
set -e
cd "$(dirname "$0")"
stubs/server/standin.sh start
trap 'stubs/server/standin.sh stop' EXIT
mvn -B -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=true "$@" | grep -v '^\[Robolectric\]'
