#!/usr/bin/env bash
# Build step run by Maven in generate-sources: unpacks the AARs' classes and resources,
# makes R with aapt, compiles the native C libraries and writes Robolectric's test config.
set -euo pipefail
root=$(cd "$(dirname "$0")/.." && pwd)
target="${1:-$root/target}"
mkdir -p "$target/classes" "$target/aar" "$target/generated-sources/r" "$target/native" "$target/test-config/com/android/tools"

# AARs: classes.jar into target/classes, res/ beside
res_args=()
packages=com.lordemex.common:com.privenex.polarisoffice6
for aar in $(tr ':' '\n' < "$target/aars.txt"); do
  # group and version in the name: android.arch.core and android.arch.lifecycle both have a runtime-1.1.1
  name=$(basename "$(dirname "$(dirname "$(dirname "$aar")")")")-$(basename "$aar" .aar)
  dir="$target/aar/$name"
  if [ ! -d "$dir" ]; then
    mkdir -p "$dir"
    (cd "$dir" && unzip -qo "$aar" 'classes.jar' 'res/*' 'libs/*.jar' AndroidManifest.xml 2>/dev/null || true)
    for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
      if [ -f "$jar" ]; then (cd "$target/classes" && unzip -qo "$jar" -x 'META-INF/*' 2>/dev/null || [ $? = 11 ]); fi
    done
  fi
  # the support 28.0.0 resources and the page indicator's; the androidx ones that firebase brings clash with them
  case "$aar" in
    */com/android/support/*|*/viewpagerindicator/*)
      if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then res_args+=(-S "$dir/res"); fi
      packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)" ;;
  esac
done

# R for the app, its common library and the office part
aapt package -f -m --auto-add-overlay -M "$root/src/main/AndroidManifest.xml" \
  -S "$root/src/main/res" "${res_args[@]}" -A "$root/src/main/assets" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$packages"

# the app declares its own com.selsafen.android.Manifest
rm -f "$target/generated-sources/r/com/selsafen/android/Manifest.java"

# native libraries: each folder under src/main/c, and the engine stand-in in stubs/polarisoffice8, is one lib<name>.so
ssl_cflags=$(pkg-config --cflags openssl 2>/dev/null || true)
jdk=$(dirname "$(dirname "$(readlink -f "$(command -v javac)")")")
build_lib() { # dir name extra-args...
  local dir=$1 name=$2; shift 2
  local out="$target/native/lib$name.so"
  gcc -shared -fPIC -O2 -Wall -Wno-unused -I"$jdk/include" -I"$jdk/include/linux" $ssl_cflags \
    -I"$root/src/main/c" -o "$out" "$dir"/*.c -L"$target/native" "$@" -lcrypto -lz
}
[ -d "$root/src/main/c/verasdk" ] && build_lib "$root/src/main/c/verasdk" verasdk
[ -d "$root/src/main/c/selsafen" ] && build_lib "$root/src/main/c/selsafen" selsafen -lverasdk -Wl,-rpath,'$ORIGIN'
[ -d "$root/stubs/polarisoffice8" ] && build_lib "$root/stubs/polarisoffice8" polarisoffice8

# Robolectric's view of the manifest and resources
cat > "$target/test-config/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$root/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.selsafen.android
PROPS
