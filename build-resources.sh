#!/bin/sh
# Called by Maven (generate-sources) with the build folder as its working directory.
# Maven puts no AAR on a class path: each AAR's classes go to classes/, its res/ is compiled by
# aapt beside the app's resources, and aapt makes the app's two R classes, the R class of each
# AAR and the resource APK that Robolectric reads.
set -e
base=$1
mkdir -p classes generated-sources/r
rm -rf aar-res
res_args=""
packages="com.lorrarix.smartadapter.comm"
for aar in aar/*.aar; do
    name=$(basename "$aar" .aar)
    (cd classes && jar xf "../$aar" classes.jar && jar xf classes.jar && rm classes.jar)
    mkdir -p "aar-res/$name"
    (cd "aar-res/$name" && jar xf "../../$aar" AndroidManifest.xml res)
    if [ -d "aar-res/$name/res" ]; then
        # Debian's aapt knows no <id> tag, and its framework has no lStar attribute.
        find "aar-res/$name/res" -path '*values*' -name '*.xml' -exec sed -i \
            -e 's|<id name="\([^"]*\)"[ ]*/>|<item type="id" name="\1"/>|g' \
            -e '/name="android:lStar"/d' {} +
        res_args="$res_args -S aar-res/$name/res"
        packages="$packages:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "aar-res/$name/AndroidManifest.xml" | head -n 1)"
    fi
done
rm -rf classes/META-INF
aapt package -f -m --auto-add-overlay -J generated-sources/r \
    -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" $res_args -A "$base/src/main/assets" \
    -I /usr/share/android-framework-res/framework-res.apk \
    --extra-packages "$packages" -F app-resources.apk
