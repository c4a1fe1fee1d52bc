#!/usr/bin/env bash
# Builds the app and runs every test under Robolectric, with the API server stand-in running.
set -e
cd "$(dirname "$0")"
stubs/server/standin.sh start
trap 'stubs/server/standin.sh stop' EXIT
mvn -B test "$@"
