#!/usr/bin/env bash
# snap.sh: after a green Maven build, copies target/classes, target/test-classes' AAR classes and
# target/resources.ap_ to target/snap*, the class path and resources of kc.sh and rt.sh
set -euo pipefail
cd "$(dirname "$0")/../target"
rm -rf snap.new; cp -a classes snap.new; cp resources.ap_ snap.new/.resources.ap_
rm -rf snap.old; [ -d snap ] && mv snap snap.old; mv snap.new snap; rm -rf snap.old
rm -rf snap-test; cp -a test-classes snap-test; find snap-test -path "*/com/brivelin/*" -name "*.class" -delete
echo "snap: $(find snap -name '*.class' | wc -l) classes"
