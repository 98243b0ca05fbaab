#!/usr/bin/env bash
# kc.sh OUT FILE_OR_DIR...  Quick compile check outside Maven, for work on one part at a time.
# kotlinc (with the Compose, parcelize and serialization plugins) compiles the given .kt files,
# reading the given .java files as sources; javac then compiles the .java files. The class path is
# the last green Maven build (target/snap: AAR classes, R, stubs and the app's compiled files) plus
# the jars of target/cp.txt. Errors go to OUT/kotlin.log and OUT/java.log; exit 1 on errors.
# Env: KC_XMX (default 3g), KC_SKIP_JAVA=1 (kotlinc only), KC_FORCE_JAVA=1 (javac even after kotlinc errors).
set -uo pipefail
OUT=$1; shift
BASE=$(cd "$(dirname "$0")/.." && pwd)
M2=${M2:-$HOME/.m2/repository}
K=2.2.21
SNAP=$BASE/target/snap
[ -d "$SNAP" ] && [ -f "$BASE/target/cp.txt" ] || { echo "kc: run a Maven build first (target/snap, target/cp.txt)"; exit 2; }
mkdir -p "$OUT"; rm -rf "$OUT/kclasses" "$OUT/jclasses"; mkdir -p "$OUT/kclasses" "$OUT/jclasses"
: > "$OUT/sources.txt"
for a in "$@"; do
  if [ -d "$a" ]; then find "$a" -name '*.kt' -o -name '*.java' | grep -v '/test/' >> "$OUT/sources.txt"
  else echo "$a" >> "$OUT/sources.txt"; fi
done
grep '\.kt$' "$OUT/sources.txt" > "$OUT/kt.txt" || true
grep '\.java$' "$OUT/sources.txt" > "$OUT/java.txt" || true
ALL=$M2/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
CP=$(tr ':' '\n' < "$BASE/target/cp.txt" | grep -v '\.aar$' | paste -sd:):$ALL:$SNAP
KCP=$M2/org/jetbrains/kotlin/kotlin-compiler-embeddable/$K/kotlin-compiler-embeddable-$K.jar
for j in kotlin-stdlib kotlin-reflect kotlin-script-runtime kotlin-daemon-embeddable; do KCP=$KCP:$M2/org/jetbrains/kotlin/$j/$K/$j-$K.jar; done
KCP=$KCP:$M2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar
KCP=$KCP:$M2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.1/kotlinx-coroutines-core-jvm-1.8.1.jar
KCP=$KCP:$M2/org/jetbrains/annotations/13.0/annotations-13.0.jar
PL=$BASE/target/kotlin-plugins
SER=$M2/org/jetbrains/kotlin/kotlin-serialization-compiler-plugin-embeddable/$K/kotlin-serialization-compiler-plugin-embeddable-$K.jar
rc=0
if [ -s "$OUT/kt.txt" ]; then
  java -Xmx${KC_XMX:-3g} -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -Xfriend-paths="$SNAP" -module-name sixfoot \
    -jvm-target 17 -Xplugin="$PL/kotlin-compose-compiler-plugin-embeddable.jar" \
    -Xplugin="$PL/kotlin-parcelize-compiler.jar" -Xplugin="$SER" -Xnullability-annotations=@android.annotation:warn \
    -cp "$CP" -d "$OUT/kclasses" $(cat "$OUT/kt.txt" "$OUT/java.txt") > "$OUT/kotlin.log" 2>&1 || rc=1
  grep -c '^[^ ]*: error:\|^error:' "$OUT/kotlin.log" | sed 's/^/kotlin errors: /'
fi
if [ -z "${KC_SKIP_JAVA:-}" ] && [ -s "$OUT/java.txt" ] && { [ $rc = 0 ] || [ -n "${KC_FORCE_JAVA:-}" ]; }; then
  javac -nowarn -Xmaxerrs 100000 -proc:none -encoding UTF-8 -J-Xmx${KC_XMX:-3g} -cp "$OUT/kclasses:$CP" \
    -d "$OUT/jclasses" @"$OUT/java.txt" > "$OUT/java.log" 2>&1 || rc=1
  grep -c ': error:' "$OUT/java.log" | sed 's/^/java errors: /'
fi
exit $rc
