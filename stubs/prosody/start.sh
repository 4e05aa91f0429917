#!/usr/bin/env bash
# Starts prosody with stubs/prosody/prosody.cfg.lua in the background (a no-op when it already runs).
cfg="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
mkdir -p /tmp/chatsdk-prosody/data
if [ -f /tmp/chatsdk-prosody/prosody.pid ] && kill -0 "$(cat /tmp/chatsdk-prosody/prosody.pid)" 2>/dev/null; then
  exit 0
fi
prosody --config "$cfg" -D
for i in 1 2 3 4 5 6 7 8 9 10; do
  (echo > /dev/tcp/127.0.0.1/15222) 2>/dev/null && exit 0
  sleep 1
done
echo "prosody did not start; see /tmp/chatsdk-prosody/prosody.log" >&2
exit 1
