#!/bin/bash
# Unpacks the AARs, puts their classes beside the app's, packages the app's resources with
# theirs and writes the R classes of every package.
set -e
t=target
res=(-S src/main/res -S stubs/res)
pk=""
mkdir -p $t/classes $t/generated-sources/r
for a in $t/aar/*.aar; do
  d=${a%.aar}
  if [ ! -d "$d" ] || [ "$a" -nt "$d" ]; then
    rm -rf "$d"; mkdir -p "$d"
    (cd "$d" && jar xf "../$(basename "$a")" classes.jar res AndroidManifest.xml)
    # ARouter names support-library classes that AndroidX replaces: tools/Jetify.java points them at AndroidX's
    case "$d" in */arouter-api-*) java -cp "$t/jetifier/*" tools/Jetify.java "$d/classes.jar" 2>/dev/null;; esac
  fi
  [ -f "$d/classes.jar" ] && (cd $t/classes && jar xf "../../$d/classes.jar")
  # resources of API 30 and later, which Debian's framework-res (API 29) lacks, stay out
  rm -rf "$d"/res/*-v3[0-9]*
  # ARouter (ActivityCompat) and BGABanner (ViewPager) use support-library classes: their classes come, their
  # resources repeat androidx's
  case "$d" in */support-compat-*|*/viewpager-28.0.0|*/customview-28.0.0) rm -rf "$d/res";; esac
  if [ -d "$d/res" ]; then
    # aapt reads ids only as <item type="id">, takes no format on android: attrs and no id before its @+id
    find "$d/res" -path "*/values*" -name "*.xml" -exec sed -i -E 's|<id name="([^"]*)" */>|<item type="id" name="\1"/>|g; s|<attr format="[^"]*" name="android:|<attr name="android:|g; /<attr name="android:lStar"\/>/d' {} +
    find "$d/res" -path "*/layout*" -name "*.xml" -exec sed -i 's|"@id/|"@+id/|g' {} +
    res+=(-S "$d/res")
  fi
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  [ -n "$p" ] && pk="$pk:$p"
done
for a in $t/aar-test/*.aar; do
  mkdir -p $t/test-classes && (cd $t/test-classes && unzip -qo "../aar-test/$(basename "$a")" classes.jar && jar xf classes.jar && rm classes.jar)
done
# R packages that the app's code names, beside the app's own
own=com.galveza.component_chat:com.altano.appresource:com.galveza.qy_portal:com.altano.coreflow:com.galveza.component_login:com.galveza.work_world:com.galveza.iot:com.galveza.messagecenter:com.galveza.fileimage:com.galveza.organizationstructure:com.galveza.qy_qrcode:com.galveza.component_map:com.android.ayplatform:com.galveza.component.globalsearch:com.android.ayplatform.videolive:com.galveza.appcenter:com.galveza.view:app.hybrid.sdk.core:com.galveza.sdk.zendafen:com.galveza.component_share:com.galveza.component_bluetooth:com.galveza.captcha:com.galveza.component.lego:com.wk.fileselectorlibrary:com.galveza.component.dashboard:io.rong.imkit:com.galveza.component.recordvideo:com.xinlan.imageeditlibrary:com.galveza.component_ayprivate:com.galveza.dashboard:com.galveza.component.router:com.galveza.component_flutter:com.galveza.component.tnn:io.rong.imlib:com.galveza.print:com.galveza.flowbase
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk -J $t/generated-sources/r -F $t/resources.ap_ \
  --extra-packages "$own$pk"
# framework-res (API 29) has no android:lStar: androidx.core's colour-list inflater, which reads that index, gets lStar's
sed -i -E 's/^(\s*)public static final int ColorStateListItem_lStar = ([0-9]+);/&\n\1public static final int ColorStateListItem_android_lStar = \2;/' \
  $(grep -rl 'int ColorStateListItem_lStar = ' $t/generated-sources/r)
