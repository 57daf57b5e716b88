#!/usr/bin/env bash
# Builds the app and runs its tests (bash build.sh), or starts it under Robolectric (bash build.sh start).
# Maven puts no AAR on a class path, so this first copies the Android libraries (android-libs/pom.xml),
# joins their classes in one jar that pom.xml takes as a system dependency, and has Debian's aapt
# make R and the resource APK from src/main/res and every library's res.
set -euo pipefail
cd "$(dirname "$0")"
out=target/android-libs
if [ ! -f $out/android-libs.jar ] || [ android-libs/pom.xml -nt $out/android-libs.jar ]; then
  rm -rf $out && mkdir -p $out/deps $out/aar $out/classes
  mvn -B -q -f android-libs/pom.xml dependency:copy-dependencies -DoutputDirectory="$PWD/$out/deps"
  for f in $out/deps/*; do
    name=$(basename "${f%.*}")
    case "$name" in kotlin-stdlib*|kotlinx-coroutines-*|annotations-13.0|gson-*) continue;; esac
    if [[ $f == *.aar ]]; then
      unzip -qq -o "$f" -d $out/aar/$name
      for j in $out/aar/$name/classes.jar $out/aar/$name/libs/*.jar; do
        [ -f "$j" ] && unzip -qq -o "$j" -d $out/classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
      done
    else
      unzip -qq -o "$f" -d $out/classes -x 'META-INF/*.SF' 'META-INF/*.RSA' 'META-INF/*.DSA' 'META-INF/MANIFEST.MF'
    fi
  done
  rm -f $out/classes/module-info.class
  # aapt takes only <item type="id"> in values (lifecycle and savedstate write <id name=..>).
  sed -i -E 's#<id name="([^"]*)" ?/>#<item type="id" name="\1"/>#g' $out/aar/*/res/values/values.xml 2>/dev/null || true
  jar cf $out/android-libs.jar -C $out/classes .
fi
res_args=() packages=()
for d in $out/aar/*; do
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$pkg" ] && packages+=("$pkg")
  [ -d $d/res ] && [ -n "$(ls -A $d/res)" ] && res_args+=(-S $d/res)
done
mkdir -p target/generated-sources/r
aapt package -f -m -J target/generated-sources/r -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" \
  --auto-add-overlay --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -I /usr/share/android-framework-res/framework-res.apk -F $out/res.apk
if [ "${1:-}" = start ]; then
  mvn -B -q test -Pstart
else
  mvn -B test
fi
