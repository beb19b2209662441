#!/usr/bin/env bash
# Unpacks the Android libraries that build/pom.xml copied to target/libs and runs aapt:
# AAR classes go on the class path (target/classes, the test monitor to target/test-classes),
# the PullToRefresh apklib's sources to target/apklib, and one aapt call compiles the app's res/
# with every library's res/ into R.java files and the resource APK that Robolectric loads.
set -euo pipefail
cd "$(dirname "$0")/.."
framework_res="$1"
t=target
mkdir -p "$t/aar" "$t/classes" "$t/test-classes" "$t/apklib/pulltorefresh" "$t/generated-sources/r"
res_args=(-S src/main/res)
packages=()
for aar in "$t"/libs/*.aar; do
  name=$(basename "$aar" .aar)
  dir="$t/aar/$name"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$aar" -d "$dir"
  classes="$t/classes"
  [ "$name" = test-monitor ] && classes="$t/test-classes"
  [ -f "$dir/classes.jar" ] && unzip -qo "$dir/classes.jar" -d "$classes"
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
unzip -qo "$t/libs/pulltorefresh.apklib" -d "$t/apklib/pulltorefresh"
res_args+=(-S "$t/apklib/pulltorefresh/res")
packages+=(com.handmark.pulltorefresh.library)
extra=$(IFS=:; echo "${packages[*]}")
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res_args[@]}" "${assets[@]}" \
  -I "$framework_res" -J "$t/generated-sources/r" --extra-packages "$extra" -F "$t/app.ap_"
