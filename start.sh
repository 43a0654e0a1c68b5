#!/usr/bin/env bash
# The start command: builds the app, then runs it under Robolectric with the stand-in server
# (start.Shell). Reads WebApiBridge calls from standard input and prints what the page receives.
# Arguments are Java system properties, the settings: -Dshell.plugins=debug|production,
# -Dshell.permissions=grant|deny|rationale, -Dmeta.<manifest meta-data key>=<value>.
set -euo pipefail
cd "$(dirname "$0")"
mvn -q test-compile dependency:build-classpath -Dmdep.includeScope=test -Dmdep.outputFile=target/classpath.txt >&2
exec java -Drobolectric.usePreinstrumentedJars=false "$@" \
    -cp "target/test-classes:target/classes:$(cat target/classpath.txt)" org.junit.runner.JUnitCore start.Shell
