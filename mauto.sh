#!/bin/sh
# Starts C|Soft: builds it, prepares the working folder (default ./work, or $MAUTO_WORK) and runs
# the start class (default CSoft; MAIN=mauto.ui.App for the start with the card step, MAIN=CSoftDV
# for the report designer).
set -e
here=$(cd "$(dirname "$0")" && pwd)
work=${MAUTO_WORK:-$here/work}
mvn -q -B -f "$here/pom.xml" package -DskipTests
mkdir -p "$work/temp" "$work/spool" "$work/log" "$work/export" "$work/C:/mauto/db" "$work/C:/mauto/temp" "$work/C:/mauto/catalogo" "$work/C:/mauto/help" "$work/C:/mauto/deposito" "$work/report/word/mailing"
cp -rn "$here/report" "$here/deposito" "$work/"
cp -n "$here"/bar/*.bar "$work/C:/mauto/"
cp -rn "$here/install/." "$work/C:/mauto/"
[ -f "$work/lang" ] || cp "$here/lang" "$work/"
cd "$work"
exec java -Djava.library.path="$here/target/native" \
    -cp "$here/target/classes:$(cat "$here/target/classpath.txt")" "${MAIN:-CSoft}" "$@"
