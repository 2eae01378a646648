#!/usr/bin/env bash
# Starts the replacement server (stubs/server) and launches the app under Robolectric as Android
# would; prints the screen the app reached and the server's log.
set -euo pipefail
cd "$(dirname "$0")/.."
mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false
