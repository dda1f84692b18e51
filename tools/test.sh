#!/bin/bash
# Developer aid: runs test classes on the output of tools/check.sh NAME (which must have compiled
# cleanly), so several people can run tests at once without touching target/.
# Usage: bash tools/test.sh NAME TestClass... (fully qualified, e.g. com.nortatec.app.common.utils.DateUtilsTest)
set -e
NAME=$1; shift
W=/tmp/check-$NAME
T=$PWD/target
[ -f $T/test-cp.txt ] || mvn -B -q dependency:build-classpath -Dmdep.outputFile=$T/test-cp.txt -Dmdep.includeScope=test >/dev/null
rm -rf $W/test-classes && mkdir -p $W/test-classes/com/android/tools
# The given classes' packages and the shared base (AppTest, Launch), so others' tests in progress don't matter.
find src/test/java/com/nortatec/app -maxdepth 1 -name '*.java' > $W/test-files.txt
for class in "$@"; do
    dir=src/test/java/$(dirname "${class//.//}")
    [ "$dir" = src/test/java/com/nortatec/app ] || find "$dir" -name '*.java' >> $W/test-files.txt
done
sort -u -o $W/test-files.txt $W/test-files.txt
CP="$W/classes:$PWD/stubs:$T/classes:$T/test-classes:$(cat $T/test-cp.txt)"
javac -nowarn -proc:none -source 11 -target 11 -encoding UTF-8 -d $W/test-classes -cp "$CP" @$W/test-files.txt
cp -r src/test/resources/. $W/test-classes/
printf 'android_resource_apk=%s\nandroid_merged_manifest=%s\n' $W/resources.ap_ $PWD/src/main/AndroidManifest.xml \
    > $W/test-classes/com/android/tools/test_config.properties
java -Drobolectric.usePreinstrumentedJars=false -cp "$W/test-classes:$CP" org.junit.runner.JUnitCore "$@"
