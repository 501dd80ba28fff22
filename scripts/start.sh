#!/usr/bin/env bash
# Starts the app: builds it, starts the backend replacement (stubs/server) and opens the launcher activity under
# Robolectric, following the screens it routes to; prints the screen reached and saves target/start-screen.png.
# Optional: -Dstart.activity=<class> opens that activity instead of the launcher.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false -DtrimStackTrace=false "$@" \
    -Dsurefire.printSummary=false -Dsurefire.redirectTestOutputToFile=false
