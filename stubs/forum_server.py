"""Stand-in for the forum server: the forum protocol over the data in forum.json, state in memory,
on ForumUrl's port (src/main/assets/config.json); it ends with the process that started it."""
import json, os, re, threading, time, uuid
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
with open(os.path.join(HERE, "..", "src", "main", "assets", "config.json")) as f:
    URL = json.load(f)["ForumUrl"]
with open(os.path.join(HERE, "forum.json")) as f:
    DATA = json.load(f)
TOKENS = {}


def avatar(name):
    file = DATA["users"][name]["avatar"]
    return URL + file if file else ""


def shown(m):
    text = re.sub(r"<[^>]+>", "", m["body"])
    return {"id": m["id"], "from": m["from"], "to": m["to"], "subject": m["subject"], "short": text[:60],
            "content": m["body"], "icon": avatar(m["from"]), "sent": m["sent"]}


def box(user, name):
    found = [m for m in DATA["messages"] if (user in m["to"] if name == "INBOX" else m["from"] == user)]
    return sorted(found, key=lambda m: (m["sent"], int(m["id"])), reverse=True)


def answer(action, form):
    if action == "config":
        return True, "", DATA["config"]
    if action == "login":
        user = DATA["users"].get(form.get("user"))
        if not user or user["password"] != form.get("password"):
            return False, "Wrong user name or password", None
        token = uuid.uuid4().hex
        TOKENS[token] = form["user"]
        return True, "", {"token": token, "user": {"name": form["user"], "avatar": avatar(form["user"])}}
    user = TOKENS.get(form.get("token"))
    if user is None:
        return False, "Please sign in", None
    if action == "box":
        page, size = int(form["page"]), int(form["size"])
        return True, "", [shown(m) for m in box(user, form["box"])[page * size:(page + 1) * size]]
    if action == "message":
        found = [m for m in box(user, form.get("box")) if m["id"] == form.get("id")]
        return (True, "", shown(found[0])) if found else (False, "Message not found", None)
    if action == "send":
        if form.get("to") not in DATA["users"]:
            return False, "Unknown user: %s" % form.get("to", ""), None
        DATA["messages"].append({"id": str(len(DATA["messages"]) + 1), "from": user, "to": [form["to"]],
                                 "subject": form.get("subject", ""), "body": form.get("body", ""),
                                 "sent": int(time.time() * 1000)})
        return True, "", None
    return False, "Unknown action", None


class Handler(BaseHTTPRequestHandler):
    def do_GET(self):
        path = os.path.join(HERE, os.path.basename(urlparse(self.path).path))
        if not path.endswith(".png") or not os.path.isfile(path):
            return self.send_error(404)
        with open(path, "rb") as f:
            self.reply("image/png", f.read())

    def do_POST(self):
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        success, message, data = answer(urlparse(self.path).path.rsplit("/", 1)[-1], form)
        self.reply("application/json", json.dumps({"success": success, "message": message, "data": data}).encode())

    def reply(self, kind, data):
        self.send_response(200)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def log_message(self, *args):
        pass


def watchdog(parent):
    while os.getppid() == parent:
        time.sleep(1)
    os._exit(0)


if __name__ == "__main__":
    threading.Thread(target=watchdog, args=(os.getppid(),), daemon=True).start()
    address = urlparse(URL)
    ThreadingHTTPServer((address.hostname, address.port), Handler).serve_forever()
