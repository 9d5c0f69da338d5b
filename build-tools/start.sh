#!/usr/bin/env bash
# Starts the app in its host (Robolectric), prints the visible texts of the first screen and writes a PNG of the window.
# Usage: build-tools/start.sh [target]
#   target: an activity class (com.solrevik.button.Button), a VeonSdkActivity.Layout name
#   (TOP_UP, DASHBOARD, ...) or a LayoutKey class with a no-argument constructor; none opens the launcher screen.
# The PNG goes to target/start/screen.png (needs Robolectric's native graphics: linux x86_64 and mac).
set -euo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/start
mvn -q -DbuildDir=target test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.target="${1:-}" -Dstart.png="$PWD/target/start/screen.png" \
  -DtrimStackTrace=true -Dsurefire.useFile=false 2>&1 | grep -vE '^\[(INFO|WARNING)\]|^$' || true
