#!/bin/sh
# Starts an Eclipse workbench (the host stand-in of stubs/host) with the Connector Manager.
# Usage: ./start.sh [-data DIR] [other Eclipse arguments]; JAVA_OPTS takes extra JVM options,
# such as -Dgnu.io.rxtx.SerialPorts=/dev/pts/3.
set -e
cd "$(dirname "$0")"
T=target
B=$T/bundles
# Build when a source is newer than the last build of this script.
if [ ! -d $B ] || [ -n "$(find src stubs plugin.xml META-INF pom.xml -newer $B 2>/dev/null | head -1)" ]; then
  mvn -q -B package -DskipTests \
    org.apache.maven.plugins:maven-dependency-plugin:3.8.1:copy-dependencies -DincludeScope=runtime -DoutputDirectory=$B
  touch $B
fi
C=$PWD/$T/configuration
rm -rf "$C" && mkdir -p "$C/org.apache.batik.css/META-INF"
# Batik has no OSGi headers: its jars are wrapped in one folder bundle.
BATIK=$(cd $B && ls batik-*.jar xmlgraphics-commons-*.jar xml-apis-ext-*.jar)
PKGS=$(for j in $BATIK; do unzip -Z1 $B/$j; done | sed -n 's#^\(org/\(apache/batik\|w3c/css\)/.*\)/[^/]*\.class$#\1;version="1.3.0"#p' | sort -u | tr / . | paste -sd, -)
for j in $BATIK; do cp $B/$j "$C/org.apache.batik.css/"; done
cat > "$C/org.apache.batik.css/META-INF/MANIFEST.MF" <<MF
Manifest-Version: 1.0
Bundle-ManifestVersion: 2
Bundle-SymbolicName: org.apache.batik.css
Bundle-Version: 1.19.0
Bundle-ClassPath: $(echo $BATIK | sed 's/ /,/g')
Export-Package: $PKGS
MF
{
  printf 'osgi.bundles=reference:file:%s' "$C/org.apache.batik.css"
  for j in $B/*.jar $T/org.obvelin.connector.api.jar $T/org.obvelin.host.jar $T/org.obvelin.connector.manager-1.0.0.jar; do
    case $(basename $j) in
      org.eclipse.osgi-*|org.eclipse.equinox.launcher-*|batik-*|xmlgraphics-commons-*|xml-apis-ext-*) continue ;;
      org.apache.felix.scr-*|org.eclipse.equinox.common-*|org.eclipse.equinox.event-*) start=@2:start ;;
      org.eclipse.core.runtime-*) start=@start ;;
      *) start= ;;
    esac
    printf ',reference:file:%s%s' "$PWD/$j" "$start"
  done
  printf '\nosgi.bundles.defaultStartLevel=4\n'
} > "$C/config.ini"
exec java $JAVA_OPTS -Dosgi.framework=file:$PWD/$(ls $B/org.eclipse.osgi-*.jar) \
  -jar $B/org.eclipse.equinox.launcher-*.jar -nosplash -consoleLog -configuration "$C" \
  -application org.obvelin.host.application "$@"
