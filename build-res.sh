#!/usr/bin/env bash
# Build step run by pom.xml (generate-sources): links the app's res/ with the unpacked libraries' res/ using Debian's
# aapt, which writes R.java for the app and every library package (compiled here into r-classes), and the resource
# package (.ap_) Robolectric reads.
# Also puts the libraries' classes on one class path folder. Usage: build-res.sh BUILD_DIR
set -euo pipefail
cd "$(dirname "$0")"
out=$1
aar=$out/aar
framework=/usr/share/android-framework-res/framework-res.apk
# androidx.lifecycle.runtime and androidx.fragment.ktx have their R in src/main/java already.
own_r="androidx.lifecycle.runtime androidx.fragment.ktx"

# The AARs that pom.xml copied, unpacked, and their classes, once.
if [ ! -d "$out/aar-classes" ]; then
  for file in "$out"/aars/*.aar; do
    mkdir -p "$aar/$(basename "$file" .aar)"
    unzip -qo "$file" -d "$aar/$(basename "$file" .aar)"
  done
  mkdir -p "$out/aar-classes"
  for jar in "$aar"/*/classes.jar "$aar"/*/libs/*.jar; do
    [ -f "$jar" ] && unzip -qo "$jar" -d "$out/aar-classes"
  done
fi

# The libraries' res/, with the four fix-ups that Debian's aapt needs.
res_args=() packages=()
for dir in "$aar"/*/; do
  name=$(basename "$dir")
  case $name in monitor-*) continue ;; esac
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)
  [ -d "$dir/res" ] || continue
  fixed=$out/aar-res/$name
  if [ ! -d "$fixed" ]; then
    mkdir -p "$fixed" && cp -r "$dir/res/." "$fixed/"
    find "$fixed" -name '*.xml' -exec sed -i -E \
      -e 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g' \
      -e '/<macro /d' \
      -e 's|"@id/|"@+id/|g' \
      -e 's|<attr format="[^"]*" name="(android:[^"]*)"|<attr name="\1"|g' \
      -e 's|<attr name="(android:[^"]*)" format="[^"]*"|<attr name="\1"|g' {} +
  fi
  res_args+=(-S "$fixed")
  case " $own_r " in *" $pkg "*) ;; *) packages+=("$pkg") ;; esac
done

app_r=$out/generated-sources/r/com/example/micromunnem/R.java
old_r=$(md5sum "$app_r" 2>/dev/null || true)
mkdir -p "$out/generated-sources/r"
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res "${res_args[@]}" -I "$framework" \
  --extra-packages "$(IFS=:; echo "${packages[*]}")" \
  -J "$out/generated-sources/r" -F "$out/app.ap_"

# The classes inline R's ids: when they change, every class is compiled again.
if [ "$old_r" != "$(md5sum "$app_r")" ]; then
  rm -rf "$out/classes" "$out/test-classes"
fi
mkdir -p "$out/test-classes/com/android/tools"

# The R classes, compiled apart: the first commit's copies of the app's R stand in src/main/java, left out of the build.
rm -rf "$out/r-classes" && mkdir -p "$out/r-classes"
javac -nowarn -d "$out/r-classes" $(find "$out/generated-sources/r" -name R.java)

# Robolectric reads the manifest, resources and resource package from here.
cat > "$out/test-classes/com/android/tools/test_config.properties" <<EOF
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_resources=$PWD/src/main/res
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$out/app.ap_
android_custom_package=com.example.micromunnem
EOF
