#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar, puts their classes in target/classes and makes
# R, target/resources.ap_ and Robolectric's test_config.properties with Debian's aapt.
set -euo pipefail
cd "$(dirname "$0")/.."
t=target
mkdir -p $t/aar-x $t/classes $t/generated-sources/r $t/test-classes/com/android/tools
res_args=() packages=()
for aar in $t/aar/*.aar; do
  [ -e "$aar" ] || continue
  d=$t/aar-x/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then # unpacked once, into a folder of its own first
    tmp=$(mktemp -d $t/aar-x/.tmp.XXXXXX)
    (cd "$tmp" && jar xf "$OLDPWD/$aar")
    # Debian's aapt does not take <id name="x"/> in values files.
    [ -d "$tmp/res" ] && find "$tmp/res" -path '*values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
    mv -T "$tmp" "$d" 2>/dev/null || rm -rf "$tmp"
  fi
  [ -f "$d/classes.jar" ] && [ ! -f "$t/classes/.$(basename "$d")" ] && (cd $t/classes && jar xf "$OLDPWD/$d/classes.jar" && rm -rf META-INF && touch ".$(basename "$d")")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(IFS=:; echo "${packages[*]}:com.solrotra.sdk.oversea.jp:com.solrotra.sdk.oversea.twitter")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/resources.ap_ --extra-packages "$extra"
here=$(pwd)
cat > $t/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$here/$t/resources.ap_
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_merged_assets=$here/src/main/assets
android_custom_package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' src/main/AndroidManifest.xml | head -1)
PROPS
