#!/bin/bash
# Run by pom.xml in generate-sources: puts the androidx closure (pinned, flat) into target/classes,
# and makes the R classes and the resources apk (target/resources.ap_) with Debian's aapt.
set -e
cd "$(dirname "$0")"
T=target/androidx
[ -f $T/done ] && exit 0
rm -rf $T && mkdir -p $T/r $T/aar target/classes
deps=
while read g v t as; do
  for a in $as; do
    deps+="<dependency><groupId>$g</groupId><artifactId>$a</artifactId><version>$v</version><type>$t</type>"
    deps+="<exclusions><exclusion><groupId>*</groupId><artifactId>*</artifactId></exclusion></exclusions></dependency>"
  done
done <<'EOF'
androidx.activity 1.9.3 aar activity-compose activity-ktx activity
androidx.annotation 1.4.1 aar annotation-experimental
androidx.annotation 1.8.1 jar annotation-jvm
androidx.arch.core 2.2.0 jar core-common
androidx.arch.core 2.2.0 aar core-runtime
androidx.autofill 1.0.0 aar autofill
androidx.collection 1.4.4 jar collection-jvm
androidx.collection 1.4.2 jar collection-ktx
androidx.compose.animation 1.7.6 aar animation-android animation-core-android
androidx.compose.foundation 1.7.6 aar foundation-android foundation-layout-android
androidx.compose.material3 1.3.1 aar material3-android
androidx.compose.material 1.7.6 aar material-icons-core-android material-ripple-android
androidx.compose.runtime 1.7.6 aar runtime-android runtime-saveable-android
androidx.compose.ui 1.7.6 aar ui-android ui-geometry-android ui-graphics-android ui-test-android ui-test-junit4-android ui-text-android ui-unit-android ui-util-android
androidx.concurrent 1.1.0 jar concurrent-futures
androidx.core 1.13.0 aar core-ktx
androidx.core 1.13.1 aar core
androidx.customview 1.0.0 aar customview-poolingcontainer
androidx.emoji2 1.3.0 aar emoji2
androidx.graphics 1.0.1 aar graphics-path
androidx.interpolator 1.0.0 aar interpolator
androidx.lifecycle 2.8.7 jar lifecycle-common-java8 lifecycle-common-jvm
androidx.lifecycle 2.8.7 aar lifecycle-livedata-core lifecycle-process lifecycle-runtime-android lifecycle-runtime-compose-android lifecycle-runtime-ktx-android lifecycle-viewmodel-android lifecycle-viewmodel-compose-android lifecycle-viewmodel-ktx lifecycle-viewmodel-savedstate
androidx.navigation 2.8.5 aar navigation-common-ktx navigation-common navigation-compose navigation-runtime-ktx navigation-runtime
androidx.profileinstaller 1.3.1 aar profileinstaller
androidx.savedstate 1.2.1 aar savedstate-ktx savedstate
androidx.startup 1.1.1 aar startup-runtime
androidx.test.espresso 3.5.0 aar espresso-core espresso-idling-resource
androidx.test.ext 1.1.5 aar junit
androidx.test.services 1.4.2 aar storage
androidx.test 1.0.1 aar annotation
androidx.test 1.5.0 aar core runner
androidx.test 1.6.1 aar monitor
androidx.tracing 1.0.0 aar tracing
androidx.versionedparcelable 1.1.1 aar versionedparcelable
com.google.code.findbugs 2.0.2 jar jsr305
com.google.guava 1.0 jar listenablefuture
com.squareup 2.1.1 jar javawriter
javax.inject 1 jar javax.inject
org.hamcrest 1.3 jar hamcrest-integration hamcrest-library
org.jetbrains.kotlinx 1.6.3 jar kotlinx-serialization-core-jvm
EOF
echo "<project><modelVersion>4.0.0</modelVersion><groupId>x</groupId><artifactId>x</artifactId><version>1</version><dependencies>$deps</dependencies></project>" > $T/pom.xml
mvn -B -q -f $T/pom.xml dependency:copy-dependencies -DoutputDirectory=lib
S= P=
for f in $T/lib/*; do
  if [[ $f == *.jar ]]; then unzip -qo $f -d target/classes; continue; fi
  d=$T/aar/$(basename $f .aar)
  unzip -qo $f -d $d
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -d target/classes
  if [ -d $d/res ]; then
    # aapt 10 reads neither <id name=...> nor android:lStar.
    find $d/res -path '*values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' -e '/android:lStar/d' {} +
    S+=" -S $d/res"
    P+=:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1)
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk $S --extra-packages ${P#:} -J $T/r -F target/resources.ap_
javac -nowarn -d target/classes $(find $T/r -name R.java)
touch $T/done
