# Builds with Debian's aapt what the tests and the sample game load: the plug-in stand-in
# dmw_sdk.apk (built in, version 40) in the game's assets, a newer plug-in (41) that the update
# server stand-in serves, an older one (39) for the tests, and the sample game's APK; then
# unpacks androidx.test:monitor's classes.
set -e
res=/usr/share/android-framework-res/framework-res.apk
plugin=stubs/com/lanlatec/gamedmw/AndroidManifest.xml
mkdir -p target/assets
aapt package -f -M $plugin -I $res -F target/assets/dmw_sdk.apk
aapt package -f -M $plugin -I $res --version-code 41 --version-name 1.41 --replace-version -F target/dmw_sdk_41.apk
aapt package -f -M $plugin -I $res --version-code 39 --version-name 1.39 --replace-version -F target/dmw_sdk_39.apk
aapt package -f -M example/AndroidManifest.xml -I $res -A target/assets -F target/example.apk
cd target && jar xf monitor.aar classes.jar
