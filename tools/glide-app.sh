#!/usr/bin/env bash
# glide-app.sh BUILD_DIR ANDROID_ALL_JAR CLASSPATH
# Runs Glide's annotation processor on the app's @GlideModule (when it is staged) so that GlideApp
# exists before kotlinc runs (kotlinc has no annotation processing here). Output:
# BUILD_DIR/generated-sources/glide.
set -euo pipefail
OUT=$1 ALL=$2 CP=${3:-}
MODULE=$OUT/staged-src/com/brivelin/sixfoot/lib/glide/MyAppGlideModule.java
GEN=$OUT/generated-sources/glide
mkdir -p "$GEN"
if [ ! -f "$MODULE" ]; then rm -rf "${GEN:?}"/*; echo "glide-app: no @GlideModule staged"; exit 0; fi
EXT=$(dirname "$MODULE")/MiniThumbExtension.java
[ -f "$EXT" ] || EXT=
if [ -n "$(find "$GEN" -name GlideApp.java -newer "$MODULE" 2>/dev/null)" ] && { [ -z "$EXT" ] || [ -n "$(find "$GEN" -name GlideApp.java -newer "$EXT")" ]; }; then echo "glide-app: up to date"; exit 0; fi
rm -rf "${GEN:?}"/* "$OUT/glide-tmp"; mkdir -p "$OUT/glide-tmp"
javac -proc:only -nowarn -processorpath "$(ls "$OUT"/glide-processor/*.jar | paste -sd:)" \
  -cp "$OUT/classes:$ALL:$CP" -s "$GEN" -d "$OUT/glide-tmp" "$MODULE" $EXT
echo "glide-app: $(find "$GEN" -name '*.java' | wc -l) files generated"
