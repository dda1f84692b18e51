#!/bin/bash
# Build step (generate-sources): unpacks the AARs the app links against into target/classes,
# jetifies ARouter and SmartRefreshLayout (tools/Jetify.java), and makes R (and ButterKnife's R2) with Debian's aapt.
set -e
T=target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
MODULES="com.nortatec.app.commonapp com.nortatec.app.live com.nortatec.app.main com.nortatec.app.message
 com.nortatec.app.person com.nortatec.app.svideo com.nortatec.app.auction com.nortatec.app.home
 com.nortatec.app.imagepicker com.example.lib_highlight"
R2_MODULES="live main message svideo"

mkdir -p $T/classes $T/test-classes $T/apt $T/generated-sources/r
if [ ! -f $T/aar-x/.done ] || [ pom.xml -nt $T/aar-x/.done ] || [ tools/Jetify.java -nt $T/aar-x/.done ]; then
    rm -rf $T/aar-x && mkdir -p $T/aar-x
    for aar in $T/aar/*.aar; do
        name=$(basename "$aar" .aar)
        dir=$T/aar-x/$name
        unzip -qo "$aar" -d "$dir"
        out=$T/classes
        case $name in monitor-*) out=$T/test-classes ;; esac
        for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
            [ -f "$jar" ] || continue
            case $name in arouter-api-*|refresh-layout-kernel-*) java -cp "$T/tools/*" tools/Jetify.java "$jar" "$jar.x"; jar=$jar.x ;; esac
            unzip -qo "$jar" -d $out -x 'META-INF/*'
        done
        # AAR resources are written for aapt2; these rewrites let aapt v1 link them.
        if [ -d "$dir/res" ]; then
            find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -E -i \
                -e 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' \
                -e 's#<attr format="[^"]*" name="(android:[^"]*)"#<attr name="\1"#g' {} +
            find "$dir/res" -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
        fi
    done
    # ARouter's annotation processor, jetified, with what it needs; Glide's (the generated API ImageLoader2).
    rm -rf $T/apt && mkdir -p $T/apt
    java -cp "$T/tools/*" tools/Jetify.java $T/tools/arouter-compiler-*.jar $T/tools/arouter-compiler.jar.x
    for jar in $T/tools/compiler-*.jar ~/.m2/repository/com/github/bumptech/glide/annotations/4.12.0/annotations-4.12.0.jar \
            $T/tools/arouter-compiler.jar.x $T/tools/javapoet-*.jar $T/tools/commons-*.jar \
            ~/.m2/repository/com/alibaba/arouter-annotation/1.0.6/arouter-annotation-1.0.6.jar \
            ~/.m2/repository/com/alibaba/fastjson/1.2.83/fastjson-1.2.83.jar; do
        unzip -qo "$jar" -d $T/apt
    done
    unzip -p $T/tools/compiler-*.jar META-INF/services/javax.annotation.processing.Processor >> $T/apt/META-INF/services/javax.annotation.processing.Processor
    touch $T/aar-x/.done
fi

RES=(-S src/main/res)
PACKAGES=$(echo $MODULES | tr ' ' ':')
for dir in $T/aar-x/*/; do
    [ -d "$dir/res" ] && RES+=(-S "$dir/res")
    PACKAGES=$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
rm -rf $T/generated-sources/r && mkdir -p $T/generated-sources/r
aapt package -f -m --auto-add-overlay --no-version-vectors -J $T/generated-sources/r \
    -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" -I $FRAMEWORK \
    -F $T/resources.ap_ --extra-packages "$PACKAGES"
for module in $R2_MODULES; do
    dir=$T/generated-sources/r/com/nortatec/app/$module
    sed 's/\bclass R\b/class R2/' $dir/R.java > $dir/R2.java
done

# Robolectric finds the resources and the manifest through this file.
mkdir -p $T/test-classes/com/android/tools
cat > $T/test-classes/com/android/tools/test_config.properties <<PROPS
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
PROPS
