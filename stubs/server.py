#!/usr/bin/env python3
"""Stand-in for the app's own server, which can't be had here: a small working replacement of the
three services the app calls (sign-up, study material, test upload), on 127.0.0.1, data in memory.
Usage: python3 stubs/server.py PORT"""
import json
import os
import sys
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote_plus

MATERIAL = os.path.join(os.path.dirname(os.path.abspath(__file__)), "study_material.json")
users = {}  # user_id -> sign-up form
tests = {}  # (uid, ttakenid) -> uploaded test


def signup(form, headers):
    for field in ("name", "email", "mobile", "password", "device_id", "isd_code"):
        if not form.get(field):
            return {"success": 0, "message": "Please send the " + field + "."}
    if any(u["email"].lower() == form["email"].lower() for u in users.values()):
        return {"success": 0, "message": "This email is already registered."}
    user_id = str(len(users) + 1)
    users[user_id] = form
    return {"success": 1, "user_id": user_id}


def study_material(form, headers):
    if form.get("action") != "assigned_test_materiel" or form.get("user_id") not in users:
        return {"success": 0, "message": "No study material is assigned to you."}
    with open(MATERIAL) as f:
        return {"success": 1, "study_material": json.load(f)}


def submit_test(form, headers):
    try:
        test = json.loads(unquote_plus(form.get("json", "")))
    except ValueError:
        return {"success": 0, "update_entry": 0, "message": "The test could not be read."}
    key = (form.get("uid"), form.get("ttakenid"))
    if key in tests:
        return {"success": 0, "update_entry": 1, "message": "This test is already submitted."}
    tests[key] = {"test": test, "lang_id": form.get("lang_id"), "token": headers.get("token")}
    return {"success": 1, "update_entry": 0}


ROUTES = {
    "/app/client_services/module_login.php/signup": signup,
    "/app/classroom_b2b_services/mob_services_11.php": study_material,
    "/app/exam_prep_app_upgraded/exam_prep_dk.php/SubmitTestJson": submit_test,
}


class Handler(BaseHTTPRequestHandler):
    def do_POST(self):
        route = ROUTES.get(self.path)
        if route is None:
            self.send_error(404)
            return
        body = self.rfile.read(int(self.headers.get("Content-Length", 0))).decode()
        form = {k: v[0] for k, v in parse_qs(body, keep_blank_values=True).items()}
        answer = json.dumps(route(form, self.headers)).encode()
        self.send_response(200)
        self.send_header("Content-Type", "application/json")
        self.send_header("Content-Length", str(len(answer)))
        self.end_headers()
        self.wfile.write(answer)


if __name__ == "__main__":
    ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler).serve_forever()
