#!/usr/bin/env bash
# Unpacks the AndroidX AARs onto the class paths and runs Debian's aapt over the app's resources
# and the AARs' resources: R for every package that reads one, and the packaged resources
# (resources.ap_) that Robolectric loads.
# Args: project dir, build dir, framework-res.apk, extra R packages (colon-separated).
set -euo pipefail
base=$1; out=$2; framework=$3; extra=$4
mkdir -p "$out/aar" "$out/classes" "$out/test-classes" "$out/generated-sources/r"
resdirs=()
for kind in main test; do
  dest=$out/classes; [ "$kind" = test ] && dest=$out/test-classes
  for aar in "$out/aars/$kind"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar); dir=$out/aar/$name
    if [ ! -d "$dir" ]; then
      unzip -q -o "$aar" -d "$dir"
      # aapt (Android 10) does not read two idioms of newer AARs
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} + 2>/dev/null || true
    fi
    [ -f "$dir/classes.jar" ] && unzip -q -o "$dir/classes.jar" -d "$dest" -x 'META-INF/*'
    for jar in "$dir"/libs/*.jar; do [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'; done
    if [ "$kind" = main ] && [ -d "$dir/res" ]; then
      resdirs+=(-S "$dir/res")
      if [ -s "$dir/R.txt" ]; then
        pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
        [ -n "$pkg" ] && extra="$extra:$pkg"
      fi
    fi
  done
done
# androidx.core declares android:lStar (API 31), which the API 29 framework-res lacks: a one-attribute stub
stub=$out/lstar
if [ ! -f "$stub/lstar.apk" ]; then
  mkdir -p "$stub/res/values"
  echo '<manifest xmlns:android="http://schemas.android.com/apk/res/android" package="android"/>' > "$stub/AndroidManifest.xml"
  cat > "$stub/res/values/attrs.xml" <<'XML'
<resources>
  <attr name="lStar" format="float"/>
  <public type="attr" name="lStar" id="0x01010647"/>
</resources>
XML
  aapt package -f -x -M "$stub/AndroidManifest.xml" -S "$stub/res" -I "$framework" -F "$stub/lstar.apk"
fi
appres=()
[ -d "$base/src/main/res" ] && appres=(-S "$base/src/main/res")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" \
  -I "$framework" -I "$stub/lstar.apk" "${appres[@]}" "${resdirs[@]}" \
  --extra-packages "$extra" -J "$out/generated-sources/r" -F "$out/resources.ap_" 2>&1 \
  | grep -v 'entry index' || true
test -f "$out/resources.ap_"
