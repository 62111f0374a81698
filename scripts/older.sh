#!/usr/bin/env bash
# Run by Maven after the main compile. Parts of the older generation (com.velravik.*) are written
# against Glide 3, whose com.bumptech.glide API can't stand beside the Glide 4 the app uses; they
# and the files that need them are listed after the "Glide 3" marker in the compiler's <excludes>
# in pom.xml and are compiled here into target/classes, with Glide 3 ahead of Glide 4 on the class
# path. Nothing the app starts reaches them.
set -e
cd "$(dirname "$0")/.."
files=$(sed -n '/<!-- Glide 3/,/<\/excludes>/s#.*<exclude>\(.*\)</exclude>.*#src/main/java/\1#p' pom.xml)
[ -n "$files" ] || exit 0
javac -nowarn -Xmaxerrs 100000 -encoding UTF-8 -source 8 -target 8 -proc:none -d target/classes \
  -cp "target/glide3/glide-3.7.0.jar:target/classes:$(cat target/classpath.txt)" $files
