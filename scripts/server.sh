#!/usr/bin/env bash
# Starts the backend replacement (stubs/server) alone on 127.0.0.1:7001, seeded from stubs/server/data.json.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test-compile
gson=$(find ~/.m2/repository/com/google/code/gson/gson/2.8.9 -name 'gson-2.8.9.jar' | head -n1)
exec java -cp "target/test-classes:$gson" stubserver.StubServer "$@"
