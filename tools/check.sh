#!/bin/bash
# Developer aid: compiles the whole tree (src/main/java + stubs, nothing excluded) into a private
# folder, with R made from the current resources, so several people can check their parts at once
# without touching target/classes. Needs one `mvn -B compile` first (it lays out target/).
# Usage: bash tools/check.sh NAME [path-prefix...]   -> errors under those prefixes, in /tmp/check-NAME/errors.txt
# (tools/test.sh runs tests on that output.)
set -e
NAME=$1; shift
W=/tmp/check-$NAME
T=$PWD/target
rm -rf $W && mkdir -p $W/r $W/classes $W/gen
[ -f $T/cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=$T/cp.txt -Dmdep.includeScope=compile >/dev/null
RES=(-S src/main/res)
PACKAGES="com.nortatec.app.commonapp:com.nortatec.app.live:com.nortatec.app.main:com.nortatec.app.message:com.nortatec.app.person:com.nortatec.app.svideo:com.nortatec.app.auction:com.nortatec.app.home:com.nortatec.app.imagepicker:com.example.lib_highlight"
for dir in $T/aar-x/*/; do
    [ -d "$dir/res" ] && RES+=(-S "$dir/res")
    PACKAGES=$PACKAGES:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
done
ASSETS=()
[ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay --no-version-vectors -J $W/r -M src/main/AndroidManifest.xml "${RES[@]}" \
    "${ASSETS[@]}" -F $W/resources.ap_ -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PACKAGES" > $W/aapt.txt 2>&1 || { cat $W/aapt.txt; exit 1; }
for module in live main message svideo; do
    sed 's/\bclass R\b/class R2/' $W/r/com/nortatec/app/$module/R.java > $W/r/com/nortatec/app/$module/R2.java
done
find src/main/java $([ -d stubs ] && echo stubs) $W/r -name "*.java" > $W/files.txt
javac -nowarn -Xmaxerrs 100000 -processorpath $T/apt -AAROUTER_MODULE_NAME=app -s $W/gen -source 11 -target 11 -encoding UTF-8 -d $W/classes \
    -cp "$T/classes:$(cat $T/cp.txt)" @$W/files.txt > $W/javac.txt 2>&1 || true
if [ $# -gt 0 ]; then
    pattern=$(printf '%s|' "$@"); pattern=${pattern%|}
    grep -E "^($PWD/)?($pattern)" $W/javac.txt > $W/errors.txt || true
else
    grep -E '\.java:[0-9]+: error' $W/javac.txt > $W/errors.txt || true
fi
echo "$(grep -c ': error' $W/javac.txt || true) errors in the tree; $(wc -l < $W/errors.txt) under the given paths: $W/errors.txt (full output: $W/javac.txt)"
