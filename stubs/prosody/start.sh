#!/usr/bin/env bash
# Starts prosody with stubs/prosody/prosody.cfg.lua in the background (a no-op when its port already answers).
cfg="$(cd "$(dirname "$0")" && pwd)/prosody.cfg.lua"
mkdir -p /tmp/chatsdk-prosody/data
(echo > /dev/tcp/127.0.0.1/15222) 2>/dev/null && exit 0
# a pid file left by an earlier machine may name a live, unrelated process
rm -f /tmp/chatsdk-prosody/prosody.pid
prosody --config "$cfg" -D
for i in 1 2 3 4 5 6 7 8 9 10; do
  (echo > /dev/tcp/127.0.0.1/15222) 2>/dev/null && exit 0
  sleep 1
done
echo "prosody did not start; see /tmp/chatsdk-prosody/prosody.log" >&2
exit 1
