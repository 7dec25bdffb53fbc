#!/bin/bash
# Unpacks every AAR that copy-dependencies put in target/aar (and target/aar-test): its classes.jar and
# libs/*.jar into target/classes (target/test-classes), its res/ into target/aar-unpacked/<aar>/res,
# rewritten so that Debian's aapt 1 reads it. Lists the res dirs and R packages for the app's aapt step.
set -e
T="$1"
unpack() { # dir-of-aars classes-dir
  for aar in $(find "$1" -name '*.aar' 2>/dev/null | sort); do
    name=$(basename "$aar" .aar)
    out="$T/aar-unpacked/$name"
    rm -rf "$out"; mkdir -p "$out" "$2"
    unzip -q -o "$aar" -d "$out"
    for j in "$out"/classes.jar "$out"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$2" -x 'META-INF/*'
    done
    if [ -d "$out/res" ] && [ -s "$out/R.txt" ]; then
      find "$out/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr name="android:lStar"[[:space:]]*/>#<attr name="android_lStar" format="float"/>#g' {} +
      echo "$out/res" >> "$T/aar-res-dirs.txt"
    fi
    if [ -s "$out/R.txt" ]; then
      sed -n 's/.*package="\([^"]*\)".*/\1/p' "$out/AndroidManifest.xml" | head -1 >> "$T/aar-packages.txt"
    fi
  done
}
rm -f "$T/aar-res-dirs.txt" "$T/aar-packages.txt"
unpack "$T/aar" "$T/classes"
unpack "$T/aar-test" "$T/test-classes"
sort -u -o "$T/aar-packages.txt" "$T/aar-packages.txt"
