#!/usr/bin/env bash
# What Maven can't do for an Android project: rewrites the android.support libraries to androidx,
# unpacks every AAR and puts its classes on the class path (target/classes, or target/aar/test-classes
# for test AARs), then runs Debian's aapt for R.java and the resources apk that Robolectric reads.
# Called by pom.xml in generate-sources with the build folder, framework-res.apk and the jetifier's class path.
set -euo pipefail
t=$1
framework=$2
jetifier_cp=$3
x=$t/aar/x
if [ ! -e "$x/done" ] || [ pom.xml -nt "$x/done" ]; then
  rm -rf "$x" "$t/aar/test-classes"
  mkdir -p "$x/jetified" "$t/classes" "$t/aar/test-classes"
  support=(library-3.4.0.aar view-pager-transforms-2.0.24.aar glide-3.7.0.jar)
  pairs=()
  for f in "${support[@]}"; do pairs+=("$t/aar/main/$f" "$x/jetified/$f"); done
  java -cp "$jetifier_cp" build/Jetify.java "${pairs[@]}"
  for f in "${support[@]}"; do mv "$x/jetified/$f" "$t/aar/main/$f"; done
  (cd "$t/classes" && jar xf "$t/aar/main/glide-3.7.0.jar" && rm -rf META-INF)
  for aar in "$t"/aar/main/*.aar "$t"/aar/test/*.aar; do
    d=$x/$(basename "$aar" .aar)
    mkdir -p "$d"
    (cd "$d" && jar xf "$aar")
    case $aar in */test/*) out=$t/aar/test-classes ;; *) out=$t/classes ;; esac
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      [ -e "$j" ] && (cd "$out" && jar xf "$j" && rm -rf META-INF)
    done
  done
  touch "$x/done"
fi
res=()
packages=()
[ -d src/main/res ] && res+=(-S src/main/res)
for d in "$x"/*/; do
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
  fi
done
rm -rf "$t/generated-sources/r"
mkdir -p "$t/generated-sources/r" "$t/robolectric-config/com/android/tools"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets -I "$framework" \
  -J "$t/generated-sources/r" -F "$t/resources.ap_" --extra-packages "$(IFS=:; echo "${packages[*]}")"
cat > "$t/robolectric-config/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.elneren.launcher
PROPS
