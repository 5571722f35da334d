#!/bin/sh
# Writes a hosts file for the JDK's -Djdk.net.hosts.file setting (stand-in name service, not the machine's):
# the vote site on loopback, and this machine's name on its first non-loopback address, whose interface
# has the MAC that the plug-in reads through InetAddress.getLocalHost().
mkdir -p "$(dirname "$1")"
printf '127.0.0.1 votesite.example\n%s %s\n' "$(hostname -I | cut -d' ' -f1)" "$(hostname)" > "$1"
