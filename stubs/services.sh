#!/usr/bin/env bash
# Starts the real services that the robot talks to, from Debian's packages: redis-server on 127.0.0.1:6379 and
# mariadb-server with the database `taurus` (user taurus, password taurus) and the account table's schema.
set -e
cd "$(dirname "$0")/.."
if ! command -v redis-server >/dev/null || ! command -v mariadbd >/dev/null; then
    apt-get update -qq
    DEBIAN_FRONTEND=noninteractive apt-get install -y -qq redis-server mariadb-server >/dev/null
fi
redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 || redis-server --bind 127.0.0.1 --port 6379 --dir /tmp --daemonize yes >/dev/null
if ! mysqladmin ping >/dev/null 2>&1; then
    mkdir -p /run/mysqld && chown mysql:mysql /run/mysqld
    (mysqld_safe --bind-address=127.0.0.1 >/dev/null 2>&1 &)
    for i in $(seq 60); do mysqladmin ping >/dev/null 2>&1 && break; sleep 1; done
fi
mysql -uroot -e "CREATE DATABASE IF NOT EXISTS taurus;
  CREATE USER IF NOT EXISTS 'taurus'@'localhost' IDENTIFIED BY 'taurus';
  CREATE USER IF NOT EXISTS 'taurus'@'%' IDENTIFIED BY 'taurus';
  GRANT ALL ON taurus.* TO 'taurus'@'localhost';
  GRANT ALL ON taurus.* TO 'taurus'@'%';"
mysql -uroot taurus < src/main/resources/schema.sql
for i in $(seq 30); do redis-cli -h 127.0.0.1 ping >/dev/null 2>&1 && break; sleep 1; done
echo "services: redis and mariadb ready"
