#!/usr/bin/env bash
# Compiles every source file (the pom's excludes ignored, split pieces A.N.java left out) with a high -Xmaxerrs
# and lists the errors per part and per file. Usage: build-tools/compile-all.sh [build dir, default target-all]
# Full javac output: <build dir>/compile-all.log; per-file counts: <build dir>/errors-by-file.txt
set -uo pipefail
cd "$(dirname "$0")/.."
out=$(realpath -m "${1:-target-all}")
mvn -q -DbuildDir="$out" generate-sources || exit 1
find src/main/java stubs "$out/generated-sources/r" -name '*.java' 2>/dev/null | grep -vE '\.[0-9]+\.java$' > "$out/sources.txt"
rm -rf "$out/all-classes"; mkdir -p "$out/all-classes"
javac -proc:none -source 8 -target 8 -nowarn -encoding UTF-8 -Xmaxerrs 100000 -J-Xmx6g \
  -cp "$(cat "$out/compile-classpath.list"):$out/classes" -d "$out/all-classes" @"$out/sources.txt" > "$out/compile-all.log" 2>&1
grep -oE '^[^ :]+\.java:[0-9]+: error' "$out/compile-all.log" | cut -d: -f1 | sort | uniq -c | sort -rn > "$out/errors-by-file.txt"
part() {
  case "$1" in
    */com/jaldatro/common/*|*/com/jaldatro/android/*|*/com/ralnevan/*) echo "common" ;;
    stubs/*) echo "stubs" ;;
    */ru/brivarix/*) echo "feed_sdk" ;;
    */de/evlabex/*) echo "paymentsdk" ;;
    */com/jaldatro/veon/sdk/onboarding/*) echo "veon.onboarding" ;;
    */com/jaldatro/veon/sdk/finance/*) echo "veon.finance" ;;
    */com/jaldatro/veon/sdk/selfcare/*|*/com/solvarel/selfcare/*) echo "selfcare" ;;
    */com/jaldatro/veon/*) echo "veon.core" ;;
    */com/solvarel/*|*/com/afollestad/*) echo "solvarel" ;;
    */com/solrevik/button/stories/conversation/*|*/stories/call/*|*/stories/callslist/*|*/stories/assistance/*|*/stories/faq/*|*/stories/media/*|*/stories/share/*|*/stories/news/*|*/stories/mobileplan/*) echo "button.chat" ;;
    */com/solrevik/button/stories/*) echo "button.screens" ;;
    */com/solrevik/*) echo "button.core" ;;
    *) echo "other" ;;
  esac
}
echo "errors per part (part: errors in files):"
while read -r n f; do echo "$(part "$f")|$n"; done < "$out/errors-by-file.txt" \
  | awk -F'|' '{e[$1]+=$2; f[$1]++} END {for (p in e) printf "  %-20s %6d errors in %4d files\n", p, e[p], f[p]}' | sort
echo "total: $(grep -c ': error' "$out/compile-all.log") errors; log: $out/compile-all.log"
