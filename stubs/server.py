#!/usr/bin/env python3
"""Stand-in for the hc web server that the app's server_hub talks to (the real one can't be had here).

Usage: server.py PORT [DATA_FILE]. It keeps everything in memory, seeded from DATA_FILE
(server_data.json beside it by default): users, the current app version, designations and
order categories. Every call but /api/version and /token needs "Authorization: bearer <token>".
"""
import json
import os
import secrets
import sys
import threading
from datetime import date
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

DATA = json.load(open(sys.argv[2] if len(sys.argv) > 2 else
                      os.path.join(os.path.dirname(os.path.abspath(__file__)), "server_data.json")))
tokens = set()
meetings = []
orders = []
lock = threading.Lock()


def amount(item):
    """An item's worth: its net total, or the amount in its price slot where it has no total."""
    return item.get("NetTotal") or int(item.get("PricePerUnit") or 0)


def login(form):
    if form.get("grant_type") != "password":
        return 400, {"error": "unsupported_grant_type"}
    for u in DATA["users"]:
        if u["email"] == form.get("username") and u["password"] == form.get("password"):
            token = secrets.token_hex(16)
            tokens.add(token)
            user = {k: u[k] for k in ("Id", "HfmisCode", "RoleName", "HFName")}
            return 200, {"access_token": token, "token_type": "bearer", "user": json.dumps(user)}
    return 400, {"error": "invalid_grant", "error_description": "The user name or password is incorrect."}


def save_meeting(body):
    m = body.get("Meeting") or {}
    known = {d["Id"] for d in DATA["members"]}
    members = m.get("MeetingMembersAvalibilities") or []
    if not m.get("Titel") or not m.get("MeetingDate"):
        return "Meeting title and date are required"
    if not members or any(x.get("FKMemberID") not in known for x in members):
        return "Unknown meeting member"
    meetings.append({"Id": len(meetings) + 1, "Name": m["Titel"]})
    return "N"


def add_order(name, description, items, total):
    orders.append({"Id": len(orders) + 1, "PName": name, "Description": description, "Items": items,
                   "OrderAmount": total, "IsPaid": None, "IsRecived": None})


def save_order(body):
    mast = body.get("Mast") or {}
    cats = {str(c["Id"]): c["Name"] for c in DATA["categories"]}
    if str(mast.get("FKMeetingRef")) not in {str(m["Id"]) for m in meetings}:
        return "Unknown meeting"
    if str(mast.get("FKCatID")) not in cats:
        return "Unknown category"
    items = body.get("ItemList") or []
    if not items:
        return "An order needs at least one item"
    add_order(cats[str(mast["FKCatID"])], mast.get("Description"), len(items), sum(map(amount, items)))
    return "N"


def save_petty(body):
    if not body.get("Description") or not body.get("Cost"):
        return "Description and amount are required"
    add_order("Petty Cash", body["Description"], 1, body["Cost"])
    return "N"


def set_status(body):
    field = {"R": "IsRecived", "P": "IsPaid"}.get(body.get("Action"))
    order = next((o for o in orders if o["Id"] == body.get("Id")), None)
    if field is None:
        return "Unknown action"
    if order is None:
        return "Order not found"
    if order[field] is not None:
        return "Order is already " + ("received" if field == "IsRecived" else "paid")
    order[field] = date.today().isoformat()
    return "N"


GETS = {
    "/api/members": lambda: DATA["members"],
    "/api/categories": lambda: DATA["categories"],
    "/api/meetings": lambda: meetings,
    "/api/orders": lambda: orders,
}
POSTS = {"/api/meetings": save_meeting, "/api/orders": save_order,
         "/api/pettycash": save_petty, "/api/orders/status": set_status}


class Handler(BaseHTTPRequestHandler):
    def answer(self, status, body):
        data = json.dumps(body).encode()
        self.send_response(status)
        self.send_header("Content-Type", "application/json; charset=utf-8")
        self.send_header("Content-Length", str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    def signed_in(self):
        auth = self.headers.get("Authorization", "")
        if auth[:7].lower() == "bearer " and auth[7:] in tokens:
            return True
        self.answer(401, {"Message": "Authorization has been denied for this request."})
        return False

    def do_GET(self):
        if self.path == "/api/version":
            return self.answer(200, {"Version": DATA["version"]})
        if self.path not in GETS:
            return self.answer(404, {"Message": "Not found"})
        if self.signed_in():
            with lock:
                self.answer(200, GETS[self.path]())

    def do_POST(self):
        raw = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode()
        if self.path == "/token":
            form = {k: v[0] for k, v in parse_qs(raw).items()}
            with lock:
                return self.answer(*login(form))
        if self.path not in POSTS:
            return self.answer(404, {"Message": "Not found"})
        if self.signed_in():
            try:
                with lock:
                    err = POSTS[self.path](json.loads(raw))
            except (ValueError, TypeError, AttributeError) as e:
                return self.answer(400, {"Message": "Invalid request: %s" % e})
            self.answer(200, {"Err": err})

    def log_message(self, fmt, *args):
        sys.stderr.write("stub server: " + fmt % args + "\n")


if __name__ == "__main__":
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    print("stub server listening on port %d" % server.server_address[1], flush=True)
    server.serve_forever()
