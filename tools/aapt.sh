#!/usr/bin/env bash
# Build step, run by Maven in generate-sources: unzips the AARs that copy-dependencies put in
# target/aars (main) and target/test-aars (test) into the class folders, then compiles the app's
# and the AARs' resources with Debian's aapt into target/resources.apk and writes R.
set -eu
cd "$(dirname "$0")/.."
res=()
packages=()
unpack() {
  local d=target/aar/$(basename "$1" .aar)
  unzip -qo "$1" -d "$d"
  for jar in "$d"/classes.jar "$d"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$2"
  done
  if [ -d "$d/res" ]; then
    # aapt v1 does not read aapt2's <id name="x"/>.
    find "$d/res" -name '*.xml' -path '*/values*' -exec sed -i 's/<id name=/<item type="id" name=/' {} +
    res+=(-S "$d/res")
  fi
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml")")
  fi
}
mkdir -p target/aar target/classes target/test-classes target/generated-sources/r
for aar in target/aars/*.aar; do unpack "$aar" target/classes; done
for aar in target/test-aars/*.aar; do unpack "$aar" target/test-classes; done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J target/generated-sources/r -F target/resources.apk
