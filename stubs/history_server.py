#!/usr/bin/env python3
"""Stand-in for the app's server, which cannot be had here: a small HTTP server that serves one
merchant's transaction history and takes complaints, working on the rows of transactions.json beside
it (kept in memory; the file is not changed). Sign-in is not rebuilt: the session token is ignored.

    python3 stubs/history_server.py [--port 8080]    (--port 0 takes a free port)

It prints "port N" once it listens. Each action is a form POST to /<action> answered with JSON:
  history    rows after the offset "count" (50 at most) whose merchant, terminal, branch and device
             ids equal the ones sent (an empty id matches all): {"code": "HISTORY", "data": [...]},
             or {"code": "ELSE"} when none are left.
  complaint  records "remark" on the transaction "tran_id" and changes its refund label:
             {"code": "COMP", "message": ...}, or {"code": "ERROR", "message": ...} when the id is
             unknown or the transaction was already complained about.
"""
import argparse
import json
import os
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs

PAGE_SIZE = 50
ID_KEYS = ("merchant_id", "terminal_id", "branch_id", "device_id")
COMPLAIN = "Complain"
COMPLAINED = "Complaint filed"


class Store:
    def __init__(self, path):
        with open(path, encoding="utf-8") as f:
            self.rows = json.load(f)
        self.lock = threading.Lock()

    def history(self, form):
        offset = int(form.get("count") or 0)
        matching = [row for row in self.rows if all(not form.get(key) or row[key] == form[key] for key in ID_KEYS)]
        page = matching[max(offset, 0):max(offset, 0) + PAGE_SIZE]
        if not page:
            return {"code": "ELSE", "message": "No more transactions."}
        return {"code": "HISTORY", "message": "", "data": page}

    def complaint(self, form):
        tran_id = form.get("tran_id", "")
        with self.lock:
            row = next((row for row in self.rows if tran_id and row["tranid"] == tran_id), None)
            if row is None:
                return {"code": "ERROR", "message": "Unknown transaction: %s" % tran_id}
            if row["isrefundprocessed"] != COMPLAIN:
                return {"code": "ERROR", "message": "A complaint about %s was already filed." % tran_id}
            row["remark"] = form.get("remark", "")
            row["isrefundprocessed"] = COMPLAINED
        return {"code": "COMP", "message": "Your complaint about %s (%s) has been registered." % (tran_id, row["remark"])}


def handler(store):
    actions = {"history": store.history, "complaint": store.complaint}

    class Handler(BaseHTTPRequestHandler):
        def do_POST(self):
            action = actions.get(self.path.strip("/"))
            if action is None:
                return self.send_error(404)
            body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
            form = {key: values[0] for key, values in parse_qs(body, keep_blank_values=True).items()}
            try:
                reply = json.dumps(action(form)).encode("utf-8")
            except ValueError:
                return self.send_error(400)
            self.send_response(200)
            self.send_header("Content-Type", "application/json")
            self.send_header("Content-Length", str(len(reply)))
            self.end_headers()
            self.wfile.write(reply)

        def log_message(self, *args):
            pass

    return Handler


def main():
    parser = argparse.ArgumentParser(description="Stand-in for the history server.")
    parser.add_argument("--port", type=int, default=8080)
    parser.add_argument("--data", default=os.path.join(os.path.dirname(os.path.abspath(__file__)), "transactions.json"))
    args = parser.parse_args()
    server = ThreadingHTTPServer(("127.0.0.1", args.port), handler(Store(args.data)))
    print("port %d" % server.server_address[1], flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
