#!/bin/bash
# Compiles the app's and the support libraries' resources with aapt: R classes for every package, and the resource table Robolectric loads.
set -e
t=target
mkdir -p $t/generated-sources/r $t/classes $t/test-classes/com/android/tools
res="-S src/main/res"; pkgs=""
for a in $t/aars/*.aar; do
  d=${a%.aar}; mkdir -p $d; (cd $d && jar xf ../${a##*/} classes.jar res AndroidManifest.xml)
  [ -f $d/classes.jar ] && (cd $t/classes && jar xf ../../$d/classes.jar && rm -rf META-INF)
  [ -d $d/res ] && res="$res -S $d/res"
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  [ -n "$p" ] && pkgs="$pkgs:$p"
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml $res -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r --extra-packages "${pkgs#:}:com.syrivel.android.statistics:com.syrivel.android.updater" -F $t/resources.ap_
cat > $t/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$PWD/$t/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_custom_package=com.syrivel.android
P
# Robolectric's own test libraries come as AARs too: their classes go on the test classpath only.
for a in $t/test-aars/*.aar; do
  (cd $t/test-classes && jar xf ../test-aars/${a##*/} classes.jar && jar xf classes.jar && rm -rf classes.jar META-INF)
done
