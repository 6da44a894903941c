#!/bin/bash
# Android resources + AAR classes for the Maven/Robolectric build. Run by exec-maven-plugin in generate-sources,
# after maven-dependency-plugin copied every AAR dependency to target/aar/.
# Needs the Debian packages aapt (it ships /usr/bin/aapt2) and android-framework-res, plus unzip.
set -eu
PKG=com.elvedex.richman
R_JAVA=src/main/java/com/elvedex/richman/R.java
FW=/usr/share/android-framework-res/framework-res.apk
T=target; X=$T/aar-x; A=$T/aapt; GEN=$T/generated-sources/r
rm -rf "$X" "$A" "$GEN"; mkdir -p "$X" "$A/flat" "$GEN" "$T/classes" "$T/test-classes/com/android/tools"

# 1. unpack each AAR: classes.jar (+ libs/*.jar) into target/classes, res/ compiled by aapt2
pkgs=()
for aar in "$T"/aar/*.aar; do
  n=$(basename "$aar" .aar); d=$X/$n
  unzip -qo "$aar" -d "$d"
  for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d "$T/classes"; done
  [ -d "$d/res" ] && aapt2 compile --dir "$d/res" -o "$A/flat/$n.zip"
  [ -s "$d/R.txt" ] && pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
done
aapt2 compile --dir src/main/res -o "$A/app.zip"

# 2. stable ids from the hand-written R.java (R turns '.' into '_' in style names: map those back)
grep -rhoE '<style name="[^"]+"' src/main/res "$X"/*/res | sed -E 's/.*name="([^"]+)"/\1/' | sort -u > "$A/styles.txt"
awk -v pkg="$PKG" '
  FNR == NR { k = $0; gsub(/\./, "_", k); real[k] = $0; next }
  match($0, /class [A-Za-z_]+/) { type = substr($0, RSTART + 6, RLENGTH - 6) }
  type != "styleable" {
    line = $0
    # "int name = value" and, in a static block, "name = value;"
    while (match(line, /(int[ \t]+)?[A-Za-z0-9_]+[ \t]*=[ \t]*(0x[0-9a-fA-F]+|[0-9]+)/)) {
      s = substr(line, RSTART, RLENGTH); line = substr(line, RSTART + RLENGTH)
      sub(/^int[ \t]+/, "", s); split(s, kv, /[ \t]*=[ \t]*/)
      name = (type == "style" && (kv[1] in real)) ? real[kv[1]] : kv[1]
      print pkg ":" type "/" name " = " ((kv[2] ~ /^0x/) ? kv[2] : sprintf("0x%08x", kv[2]))
    }
  }' "$A/styles.txt" "$R_JAVA" > "$A/stable-ids.txt"

# 3. link: libraries as inputs, app res as overlay, ids pinned; R.java for every library package from the same table
aapt2 link -o "$A/resources.ap_" -I "$FW" --manifest src/main/AndroidManifest.xml --auto-add-overlay \
  --stable-ids "$A/stable-ids.txt" --java "$GEN" --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  "$A"/flat/*.zip -R "$A/app.zip"
rm "$GEN/${PKG//.//}/R.java"   # the app compiles against the hand-written R
javac -nowarn -d "$T/classes" $(find "$GEN" -name R.java)

# 4. tell Robolectric (binary resources) where the manifest and the resource table are
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_merged_assets=$PWD/src/main/assets
android_resource_apk=$PWD/$A/resources.ap_
android_custom_package=$PKG
PROPS
