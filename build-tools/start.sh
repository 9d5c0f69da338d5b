#!/usr/bin/env bash
# Starts the stand-ins of the app's servers (stubs/servers) and the app in its host (Robolectric), does the user's
# actions in order, prints the visible texts of the screen after each and writes a PNG of the last screen.
# Usage: [VEON_BUILD=italy] [VEON_DEVICE=earlier-version] build-tools/start.sh [target] [action ...]
#   target: an activity class (com.solrevik.button.Button), a VeonSdkActivity.Layout name
#   (TOP_UP, DASHBOARD, ...) or a LayoutKey class with a no-argument constructor; none (or "") opens the launcher screen.
#   action: tap:TEXT (the shown view with that text), tap:@idname, type:FIELD=TEXT (FIELD: a field's id name or hint), back
#   VEON_DEVICE=earlier-version: the device holds the app's files as its earlier version left them (data/device-earlier-version.json)
# The PNG goes to target/start/screen.png (needs Robolectric's native graphics: linux x86_64 and mac).
set -uo pipefail
cd "$(dirname "$0")/.."
mkdir -p target/start
target="${1:-}"
actions="$(printf '%s\n' "${@:2}")"
# VEON_BUILD=italy: the app's Italy build (build-tools/builds/italy), built in a folder of its own
build="${VEON_BUILD:-global}"
dir=target; [ "$build" = global ] || dir="target/build-$build"
mvn -q -DbuildDir="$dir" -Dveon.build="$build" test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.target="$target" -Dstart.actions="$actions" -Dstart.device="${VEON_DEVICE:-}" -Dstart.png="$PWD/target/start/screen.png" \
  -DtrimStackTrace=true -Dsurefire.useFile=false 2>&1 \
  | grep -avE '^\[(INFO|WARNING)\]|^$|^\[Robolectric\] WARN|^java\.lang\.AssertionError|^\s+at |^.\[0m.\[0m$|^WARNING: (A terminally deprecated method in java\.lang\.System|System::setSecurityManager|Please consider reporting this to the maintainers of com\.solrevik)' \
  | awk '!/ERROR/ || /\.java|COMPIL|resolve|Could not/ && !/\tat /'
# a start that ended (an action whose view is not shown) exits non-zero
exit "${PIPESTATUS[0]}"
