#!/usr/bin/env bash
# Unpacks the AARs, links the app's resources with aapt into R classes and target/resources.ap_,
# and writes the config that tells Robolectric where the manifest and resources are.
# Usage (from the pom): android.sh <main AARs> <test AARs> <framework-res.apk> <app package>
set -euo pipefail
main_aars=$1 test_aars=$2 framework=$3 package=$4
target=target
mkdir -p "$target/aars" "$target/classes" "$target/test-classes/com/android/tools" "$target/generated-sources/r"

unpack() { # <aar> <classes dir>; echoes the unpacked folder
  local dir="$target/aars/$(basename "$1" .aar)"
  rm -rf "$dir" && mkdir -p "$dir" && unzip -qo "$1" -d "$dir"
  for jar in "$dir/classes.jar" "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  echo "$dir"
}

res_args=() packages=()
IFS=: read -ra mains <<< "$main_aars"
for aar in "${mains[@]}"; do
  dir=$(unpack "$aar" "$target/classes")
  if [ -d "$dir/res" ]; then
    res_args+=(-S "$dir/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)")
  fi
done
IFS=: read -ra tests <<< "$test_aars"
for aar in "${tests[@]}"; do
  case ":$main_aars:" in *":$aar:"*) continue ;; esac
  unpack "$aar" "$target/test-classes" > /dev/null
done

assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$framework" \
  -S src/main/res "${res_args[@]}" "${assets[@]}" \
  -J "$target/generated-sources/r" -F "$target/resources.ap_" --extra-packages "$extra"

here=$(pwd)
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$here/src/main/AndroidManifest.xml
android_resource_apk=$here/$target/resources.ap_
android_custom_package=$package
PROPS
