#!/usr/bin/env bash
# Runs in target/: unpacks the AARs, makes R with aapt and tells Robolectric where the resources are.
set -euo pipefail
framework_res=$1
base=$(cd .. && pwd)
rm -rf aar aar-classes && mkdir -p aar aar-classes generated-sources/r test-classes/com/android/tools
packages=()
for f in aars/*.aar; do
  d=aar/$(basename "$f" .aar)
  unzip -qo "$f" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d aar-classes; done
  if [ -s "$d/R.txt" ]; then packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)"); fi
done
# aapt v1 rejects some newer forms in the libraries' resources
find aar -path '*/res/values*' -name '*.xml' -exec sed -i -E 's#<id name="([^"]*)"( ?/>)#<item type="id" name="\1"\2#g; s#<attr format="[^"]*" (name="android:)#<attr \1#g; s#(<attr name="android:[^"]*") format="[^"]*"#\1#g' {} +
find aar -path '*/res/*' ! -path '*/res/values*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
res=(-S "$base/src/main/res")
for r in aar/*/res; do [ -d "$r" ] && res+=(-S "$r"); done
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" "${res[@]}" -I "$framework_res" \
  -J generated-sources/r -F resources.ap_ --extra-packages "$(IFS=:; echo "${packages[*]}")"
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\nandroid_custom_package=com.weldalix.arabti\n' \
  "$PWD/resources.ap_" "$base/src/main/AndroidManifest.xml" > test-classes/com/android/tools/test_config.properties
