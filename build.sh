#!/bin/bash
# exec-maven-plugin, generate-sources. $1 = target dir; reads target/aar-{main,test}.txt
# 1. sources: src/main/java and stubs/java into target/src-kept, less the files in left-out.txt
# 2. AARs: classes.jar into target/classes, res/ into the aapt run
# 3. aapt: R.java (final ids) and target/resources.ap_ for Robolectric's binary resources
set -euo pipefail
T=$1; B=$(dirname "$T"); R=$T/generated-sources/r; K=$T/src-kept
rm -rf "$T/aar" "$T/classes" "$T/kotlin-classes" "$T/test-classes" "$R" "$K"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$R" "$K"
cp -r "$B/src/main/java/." "$K/"
if [ -d "$B/stubs/java" ]; then cp -r "$B/stubs/java/." "$K/"; fi
sed -e '/^#/d' -e '/^[[:space:]]*$/d' "$B/left-out.txt" | while read -r f; do rm -f "$K/$f"; done
res=(); pkgs=()
if [ -d "$B/stubs/res" ]; then res+=(-S "$B/stubs/res"); fi
IFS=: read -ra main < "$T/aar-main.txt" || true   # no trailing newline
for a in "${main[@]}"; do
  d=$T/aar/$(basename "$a" .aar); unzip -q "$a" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do          # AAR code -> target/classes
    [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"
  done
  if [ -d "$d/res" ]; then                               # aapt2-isms aapt 10 rejects:
    sed -i -E -e 's#<id name="([^"]+)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
              -e 's#<attr format="[^"]*" name="(android:[^"]+)"#<attr name="\1"#g' "$d"/res/values*/*.xml 2>/dev/null || true
    find "$d/res" -name '*.xml' -not -path '*/values*' -exec sed -i 's#"@id/#"@+id/#g' {} +
    res+=(-S "$d/res")
  fi
  pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
done
IFS=: read -ra test < "$T/aar-test.txt" || true         # androidx.test:monitor etc.
for a in "${test[@]}"; do
  unzip -p "$a" classes.jar > "$T/aar/$(basename "$a" .aar).jar"
  unzip -qo "$T/aar/$(basename "$a" .aar).jar" -d "$T/test-classes"
done
app=$(grep -o 'package="[^"]*"' "$B/src/main/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
assets=(); if [ -d "$B/src/main/assets" ]; then assets=(-A "$B/src/main/assets"); fi   # the app's assets into the apk
aapt package -f -m --auto-add-overlay -M "$B/src/main/AndroidManifest.xml" \
  -S "$B/src/main/res" "${res[@]}" -I /usr/share/android-framework-res/framework-res.apk \
  "${assets[@]}" -J "$R" -F "$T/resources.ap_"
# library R: <lib>.R.<type> extends <app>.R.<type> (app R.<type> made non-final)
appR=$R/${app//.//}/R.java
sed -i 's/public static final class /public static class /' "$appR"
types=$(sed -n 's/^ *public static class \([a-z_]*\).*/\1/p' "$appR")
for p in $(printf '%s\n' "${pkgs[@]}" | sort -u); do
  [ "$p" = "$app" ] && continue
  mkdir -p "$R/${p//.//}"
  { echo "package $p; public final class R {"
    for t in $types; do echo "  public static final class $t extends $app.R.$t {}"; done
    echo "}"; } > "$R/${p//.//}/R.java"
done
