#!/usr/bin/env bash
# Stand-in for the panel database server: builds the program if need be, (re)creates the database
# on the local MariaDB from schema.sql and seed.sql and answers the program's queries on
# 127.0.0.1:${PANELDB_PORT:-8088} (settings: see PanelDatabaseServer.java).
set -euo pipefail
cd "$(dirname "$0")/../.."
jar=target/panelwizard-1.0b34-jar-with-dependencies.jar
[ -f "$jar" ] || mvn -q -B package -DskipTests
exec java -cp "$jar" paneldb.PanelDatabaseServer --reset
