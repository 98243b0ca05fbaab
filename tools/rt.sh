#!/usr/bin/env bash
# rt.sh OUT TEST_FILE...  Compiles the given test files (src/test/...) against the last green build
# (target/snap), the classes a kc.sh run left in OUT (OUT/kclasses, OUT/jclasses: the files being
# worked on) and the test jars, then runs them with JUnit under Robolectric (resources of the last
# build, or RT_RES=path/to/resources.ap_). Output: OUT/test.log. Env: RT_XMX (default 3g), RT_FILTER (a test method name).
set -uo pipefail
OUT=$1; shift
BASE=$(cd "$(dirname "$0")/.." && pwd)
M2=${M2:-$HOME/.m2/repository}
K=2.2.21
SNAP=$BASE/target/snap
ALL=$M2/org/robolectric/android-all/15-robolectric-14663667-2/android-all-15-robolectric-14663667-2.jar
mkdir -p "$OUT/kclasses" "$OUT/jclasses"; rm -rf "$OUT/tk" "$OUT/tj" "$OUT/tres"; mkdir -p "$OUT/tk" "$OUT/tj" "$OUT/tres/com/android/tools"
printf "sdk=35\napplication=com.brivelin.sixfoot.TestSixfootApp\n" > "$OUT/tres/robolectric.properties"
cat > "$OUT/tres/com/android/tools/test_config.properties" <<P
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=${RT_RES:-$SNAP/.resources.ap_}
android_custom_package=com.brivelin.sixfoot
P
TCP=$(tr ':' '\n' < "$BASE/target/test-cp.txt" | grep -v '\.aar$' | grep -v '/android-all/' | paste -sd:)
CP=$OUT/kclasses:$OUT/jclasses:$SNAP:$BASE/target/snap-test:$TCP:$ALL
KCP=$M2/org/jetbrains/kotlin/kotlin-compiler-embeddable/$K/kotlin-compiler-embeddable-$K.jar
for j in kotlin-stdlib kotlin-reflect kotlin-script-runtime kotlin-daemon-embeddable; do KCP=$KCP:$M2/org/jetbrains/kotlin/$j/$K/$j-$K.jar; done
KCP=$KCP:$M2/org/jetbrains/intellij/deps/trove4j/1.0.20200330/trove4j-1.0.20200330.jar
KCP=$KCP:$M2/org/jetbrains/kotlinx/kotlinx-coroutines-core-jvm/1.8.1/kotlinx-coroutines-core-jvm-1.8.1.jar
KCP=$KCP:$M2/org/jetbrains/annotations/13.0/annotations-13.0.jar
PL=$BASE/target/kotlin-plugins
kts=(); javas=()
for f in "$@"; do case $f in *.kt) kts+=("$f");; *.java) javas+=("$f");; esac; done
case " $* " in *TestSixfootApp.java*) ;; *) javas+=("$BASE/src/test/java/com/brivelin/sixfoot/TestSixfootApp.java");; esac
if [ ${#kts[@]} -gt 0 ]; then
  java -Xmx2g -cp "$KCP" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -nowarn -no-stdlib -no-reflect -jvm-target 17 -Xfriend-paths="$OUT/kclasses,$SNAP" -module-name sixfoot \
    -Xplugin="$PL/kotlin-compose-compiler-plugin-embeddable.jar" -cp "$CP" -d "$OUT/tk" "${kts[@]}" "${javas[@]}" > "$OUT/test.log" 2>&1 \
    || { echo "rt: test compile failed (kotlin), see $OUT/test.log"; exit 1; }
fi
if [ ${#javas[@]} -gt 0 ]; then
  javac -nowarn -proc:none -encoding UTF-8 -cp "$OUT/tk:$CP" -d "$OUT/tj" "${javas[@]}" >> "$OUT/test.log" 2>&1 \
    || { echo "rt: test compile failed (java), see $OUT/test.log"; exit 1; }
fi
classes=$(cd "$OUT/tk" 2>/dev/null && find . -name '*.class' ! -name '*$*' | sed 's|^\./||;s|\.class$||;s|/|.|g'; cd "$OUT/tj" && find . -name '*.class' ! -name '*$*' | sed 's|^\./||;s|\.class$||;s|/|.|g')
tests=$(for c in $classes; do case $c in *Test|*Tests|LaunchApp|*.LaunchApp) echo "$c";; esac; done)
java -Xmx${RT_XMX:-3g} -Drobolectric.usePreinstrumentedJars=false -Drobolectric.offline=true \
  -Drobolectric.dependency.dir="$(dirname "$ALL")" -Djava.library.path="$BASE/target/native" --add-opens java.base/java.io=ALL-UNNAMED ${RT_PROPS:-} \
  -cp "$OUT/tres:$OUT/tk:$OUT/tj:$CP" org.junit.runner.JUnitCore $tests >> "$OUT/test.log" 2>&1
rc=$?
grep -E '^(OK|Tests run|FAILURES)' "$OUT/test.log" | tail -3
exit $rc
