#!/usr/bin/env bash
# Unpacks the AAR dependencies that Maven listed in target/aars.txt (their classes go to
# target/classes), then compiles src/main/res with Debian's aapt into target/resources.ap_ and the
# R classes, and writes the test_config.properties that Robolectric reads for binary resources.
set -euo pipefail
cd "$(dirname "$0")/.."
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
mkdir -p $T/aars $T/classes $T/generated-sources/r $T/test-classes/com/android/tools

res_dirs=()
packages=()
IFS=: read -r -a aars < $T/aars.txt || true
for aar in "${aars[@]}"; do
  [ -n "$aar" ] || continue
  name=$(basename "$aar" .aar)
  dir=$T/aars/$name
  if [ ! -d "$dir" ]; then
    unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d $T/classes
    done
  fi
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  # design 25.3.1 holds the same CoordinatorLayout resources: leave this copy out, keep its R
  if [ -d "$dir/res" ] && [ "$package" != androidx.coordinatorlayout ]; then
    res_dirs+=("$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    packages+=("$package")
  fi
done

args=()
while IFS= read -r d; do args+=(-S "$d"); done < <(printf '%s\n' "${res_dirs[@]}" | sort)
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I $FRAMEWORK \
  -S src/main/res "${args[@]}" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_

top=$(pwd)
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_merged_manifest=$top/src/main/AndroidManifest.xml
android_resource_apk=$top/$T/resources.ap_
android_custom_package=com.mitetix.hbring.android
PROPS
