#!/usr/bin/env bash
# Build step run by Maven (antrun): unpacks the AARs that copy-dependencies left in TARGET/aars,
# puts their classes where javac and the tests see them, and lets Debian's aapt make R.java and
# the resource package that Robolectric reads. Usage: build-resources.sh TARGET
set -euo pipefail
target=$1
root=$(cd "$(dirname "$0")" && pwd)
rm -rf "$target/aar" "$target/generated-sources/r"
mkdir -p "$target/aar" "$target/classes" "$target/generated-sources/r"
res=(-S "$root/src/main/res")
packages=()
for aar in "$target"/aars/*.aar; do
  dir="$target/aar/$(basename "$aar" .aar)"
  unzip -qo "$aar" -d "$dir"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$target/classes" -x 'META-INF/MANIFEST.MF'
  done
  package=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  packages+=("$package")
  # The support 28 libraries define the attributes of their androidx twins in another format, so
  # only theirs are linked; the androidx R classes take the same names from them.
  [ -d "$dir/res" ] && [[ $package != androidx.* ]] && res+=(-S "$dir/res")
done
aapt package -f -m --auto-add-overlay --no-crunch \
  -M "$root/src/main/AndroidManifest.xml" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk \
  -F "$target/resources.ap_" -J "$target/generated-sources/r" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")"
