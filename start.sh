#!/usr/bin/env bash
# start.sh [answers-folder]: starts the local stand-in API server and the app under Robolectric (see README).
set -euo pipefail
cd "$(dirname "$0")"
answers=$(realpath "${1:-stubs/server/answers}")
mvn -B -q --no-transfer-progress -pl app -am test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.answers="$answers"
