-- Configuration of Debian's prosody, the XMPP server the chat SDK logs in to
-- (TCChatManager.loginXmpp with host 127.0.0.1 and port 15222; the XMPP domain is the host).
-- Accounts are registered in-band by the chat server stand-in (stubs/servers/stub/chat).
-- Start with stubs/prosody/start.sh (also run by .ci/run).
run_as_root = true
pidfile = "/tmp/chatsdk-prosody/prosody.pid"
data_path = "/tmp/chatsdk-prosody/data"
log = { info = "/tmp/chatsdk-prosody/prosody.log" }
interfaces = { "127.0.0.1" }
c2s_ports = { 15222 }
c2s_require_encryption = false
authentication = "internal_hashed"
allow_registration = true
min_seconds_between_registrations = 0
modules_enabled = { "roster", "saslauth", "disco", "ping", "register", "posix" }
-- No federation, and nothing kept for users who are offline.
modules_disabled = { "s2s", "offline" }

VirtualHost "127.0.0.1"
