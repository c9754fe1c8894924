#!/bin/bash
# Unpacks the AARs that Maven copied into <build>/aar: their classes go on the class path, their
# resources are staged for aapt (with the three fixes Debian's aapt needs), then aapt links the
# app's resources against them and writes R for every package, and Robolectric's config is written.
set -e
BASE="$1"; B="$2"
AAPT_FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$B/classes" "$B/test-classes/com/android/tools" "$B/aar-x" "$B/aar-res" "$B/generated-sources/r"
PKGS=""; RES_ARGS=""
for aar in "$B"/aar/*.aar; do
  name=$(basename "$aar" .aar)
  x="$B/aar-x/$name"
  if [ ! -d "$x" ] || [ "$aar" -nt "$x" ]; then
    rm -rf "$x"; mkdir -p "$x"; unzip -q -o "$aar" -d "$x"
    out="$B/classes"; [ "$name" = monitor ] && out="$B/test-classes"
    [ -f "$x/classes.jar" ] && unzip -q -o "$x/classes.jar" -d "$out" -x 'META-INF/*' 2>/dev/null || true
    for j in "$x"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/*' 2>/dev/null || true; done
    if [ -d "$x/res" ] && [ -n "$(ls -A "$x/res")" ]; then
      r="$B/aar-res/$name/res"; rm -rf "$r"; mkdir -p "$r"; cp -r "$x/res/." "$r/"
      find "$r" -name '*.xml' -path '*values*' -exec sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' \
        -e 's#<attr name="(android:[^"]*)" format="[^"]*"#<attr name="\1"#g' {} +
      find "$r" -name '*.xml' -path '*layout*' -exec sed -i -e 's#"@id/#"@+id/#g' {} +
    fi
  fi
  [ "$name" = monitor ] && continue
  if [ -d "$B/aar-res/$name/res" ]; then
    RES_ARGS="$RES_ARGS -S $B/aar-res/$name/res"
    pkg=$(grep -o 'package="[^"]*"' "$x/AndroidManifest.xml" | head -1 | cut -d'"' -f2)
    [ -n "$pkg" ] && PKGS="$PKGS:$pkg"
  fi
done
ASSETS=""; [ -d "$BASE/src/main/assets" ] && ASSETS="-A $BASE/src/main/assets"
rm -rf "$B/generated-sources/r"; mkdir -p "$B/generated-sources/r"
aapt package -f -m --auto-add-overlay -M "$BASE/src/main/AndroidManifest.xml" -S "$BASE/src/main/res" \
  $RES_ARGS $ASSETS -I "$AAPT_FRAMEWORK" -J "$B/generated-sources/r" -F "$B/resources.ap_" \
  --extra-packages "com.obletix.MemeGenerator:com.obletix.tenor:com.theartofdev.edmodo.cropper$PKGS"
cat > "$B/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_resource_apk=$B/resources.ap_
android_custom_package=com.obletix.memegen6source
android_merged_assets=$BASE/src/main/assets
PROPS
