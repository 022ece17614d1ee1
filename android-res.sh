#!/usr/bin/env bash
# Build step run by Maven (generate-sources): unpacks the aars that maven-dependency-plugin copied
# to target/aar, puts their classes.jar on the classpath (target/classes), and has Debian's aapt
# make R.java and the binary resource apk that Robolectric loads.
set -euo pipefail
t=target
mkdir -p "$t/classes" "$t/generated-sources/r"
for aar in "$t"/aar/*.aar; do
	dir="${aar%.aar}"
	rm -rf "$dir"
	unzip -qo "$aar" -d "$dir"
	unzip -qo "$dir/classes.jar" -d "$t/classes" -x 'META-INF/*'
done
aapt package -f -m --auto-add-overlay \
	-M src/main/AndroidManifest.xml \
	-I /usr/share/android-framework-res/framework-res.apk \
	-S src/main/res -S "$t/aar/appcompat-v7/res" \
	--extra-packages android.support.v7.appcompat \
	-J "$t/generated-sources/r" -F "$t/resources.ap_"
