#!/usr/bin/env python3
"""Stand-in for the app's back end (UserFunction.HOST), which cannot be had here.

Usage: python3 stubs/server.py PORT

Answers the form POSTs that UserFunction builds at /main_api/ from its own data (stubs/data.json,
loaded at start and then kept in memory), serves /adminImage/... from stubs/adminImage/, and stands
in for YouTube's watch page (/watch?v=ID) and embed page (/embed/ID) over the videos in
stubs/youtube/ (ID-HEIGHT.mp4).
The OTPs it makes are printed on its output, which stands in for the SMS gateway.
"""
import json
import os
import random
import re
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, urlparse

HERE = os.path.dirname(os.path.abspath(__file__))
TYPES = {".png": "image/png", ".pdf": "application/pdf", ".mp4": "video/mp4"}


class ApiError(Exception):
    pass


class Backend:
    def __init__(self, data):
        self.data = data
        self.otps = {}          # (purpose, mobile) -> OTP
        self.verified = set()   # mobiles whose forgot-password OTP was checked
        self.orders = {}
        self.lock = threading.Lock()

    # --- helpers ---
    def user(self, mobile=None, user_id=None):
        for u in self.data["users"]:
            if (mobile is not None and u["mobile"] == mobile) or (user_id is not None and u["userId"] == user_id):
                return u
        return None

    def owns(self, user_id, course_id):
        u = self.user(user_id=user_id)
        return u is not None and course_id in u["courses"]

    def course(self, course_id):
        for c in self.data["courses"]:
            if c["id"] == course_id:
                return c
        raise ApiError("Course not found")

    def subject(self, subject_id):
        for s in self.data["subjects"]:
            if s["id"] == subject_id:
                return s
        raise ApiError("Subject not found")

    @staticmethod
    def public(user):
        return {"user": {k: user[k] for k in ("userId", "name", "email", "mobile")}}

    @staticmethod
    def listed(key, items, empty):
        if not items:
            raise ApiError(empty)
        return {key: items}

    def send_otp(self, purpose, mobile):
        otp = "%06d" % random.randint(0, 999999)
        self.otps[(purpose, mobile)] = otp
        print("OTP for %s (%s): %s" % (mobile, purpose, otp), flush=True)
        return {}

    def check_otp(self, purpose, mobile, otp):
        if self.otps.get((purpose, mobile)) != otp:
            raise ApiError("Invalid OTP")
        del self.otps[(purpose, mobile)]

    def subject_items(self, kind, f, mine):
        subject = self.subject(f("subjectId"))
        owned = self.owns(f("userId"), subject["courseId"])
        if mine and not owned:
            raise ApiError("You have not purchased this course")
        items = [{k: v for k, v in i.items() if k != "subjectId"} for i in self.data[kind]
                 if i["subjectId"] == subject["id"] and (owned or i["access"] == "0")]
        return self.listed(kind, items, "No %s found" % ("videos" if kind == "videos" else "PDFs"))

    def order(self, order_id, status=None):
        if order_id not in self.orders:
            raise ApiError("Order not found")
        order = self.orders[order_id]
        if status:
            order["status"] = status
            print("Order %s (user %s, course %s): %s" % (order_id, order["userId"], order["courseId"], status), flush=True)
        return order

    # --- tags ---
    def handle(self, tag, f):
        if tag == "login":
            u = self.user(mobile=f("mobile"))
            if u is None or u["password"] != f("password"):
                raise ApiError("Invalid mobile number or password")
            return self.public(u)
        if tag == "resisterOTP":
            if self.user(mobile=f("mobile")):
                raise ApiError("Mobile number already registered")
            return self.send_otp("register", f("mobile"))
        if tag == "resister":
            fields = {k: f(k) for k in ("name", "mobile", "email", "state", "password", "otp")}
            f("fcmId", required=False)
            if self.user(mobile=fields["mobile"]):
                raise ApiError("Mobile number already registered")
            self.check_otp("register", fields["mobile"], fields["otp"])
            u = {"userId": str(1 + max(int(x["userId"]) for x in self.data["users"])), "courses": []}
            u.update({k: v for k, v in fields.items() if k != "otp"})
            self.data["users"].append(u)
            return self.public(u)
        if tag == "forgotOTP":
            if not self.user(mobile=f("mobile")):
                raise ApiError("Mobile number not registered")
            return self.send_otp("forgot", f("mobile"))
        if tag == "validateForgotOTP":
            self.check_otp("forgot", f("mobile"), f("otp"))
            self.verified.add(f("mobile"))
            return {}
        if tag == "resetPassword":
            u = self.user(mobile=f("mobile"))
            if u is None or f("mobile") not in self.verified:
                raise ApiError("Verify the OTP first")
            self.verified.discard(f("mobile"))
            u["password"] = f("password")
            return self.public(u)
        if tag in ("allCourses", "myCourses"):
            uid = f("userId")
            courses = [dict(c, assignedId=(uid + "-" + c["id"]) if self.owns(uid, c["id"]) else None)
                       for c in self.data["courses"] if tag == "allCourses" or self.owns(uid, c["id"])]
            return self.listed("courses", courses, "You have not purchased any course yet")
        if tag == "courseInfo":
            c = self.course(f("courseId"))
            return {"courses": [{k: c[k] for k in ("courseName", "courseImg", "coursePrice")}]}
        if tag == "mySubject":
            cid = self.course(f("courseId"))["id"]
            subjects = [{"id": s["id"], "subjectName": s["subjectName"]} for s in self.data["subjects"] if s["courseId"] == cid]
            return self.listed("subjects", subjects, "No subjects found")
        if tag in ("myCourseVideo", "allCourseVideo"):
            return self.subject_items("videos", f, tag.startswith("my"))
        if tag in ("myCoursePdf", "allCoursePdf"):
            return self.subject_items("pdfs", f, tag.startswith("my"))
        if tag == "freeCourseVideo":
            return self.listed("videos", self.data["freeVideos"], "No videos found")
        if tag == "freeCoursePdf":
            return self.listed("pdfs", self.data["freePdfs"], "No PDFs found")
        if tag == "liveClass":
            uid = f("userId")
            events = [dict(e, isPurchased="1" if self.owns(uid, e["courseId"]) else "0") for e in self.data["events"]]
            return self.listed("events", events, "No live classes found")
        if tag == "banner":
            return {"banner": self.data["banners"]}
        if tag == "checkoutInitiated":
            order = {k: f(k) for k in ("orderId", "userId", "courseId", "amount", "status")}
            if self.user(user_id=order["userId"]) is None:
                raise ApiError("User not found")
            self.course(order["courseId"])
            self.orders[order["orderId"]] = order
            self.order(order["orderId"], order["status"])
            return {}
        if tag == "checkoutUpdate":
            self.order(f("orderId"), f("status"))
            return {}
        if tag == "checkoutCompleted":
            f("status")
            order = self.order(f("orderId"), "paid with " + f("payId"))
            order["payId"] = f("payId")
            courses = self.user(user_id=order["userId"])["courses"]
            if order["courseId"] not in courses:
                courses.append(order["courseId"])
            return {}
        raise ApiError("Unknown tag")

    def answer(self, form):
        def field(name, required=True):
            value = form.get(name, [None])[0]
            if required and not value:
                raise ApiError("Missing field: " + name)
            return value
        try:
            with self.lock:
                result = self.handle(field("tag"), field)
            result["success"] = 1
            return result
        except ApiError as e:
            return {"success": 0, "error_msg": str(e)}


class Handler(BaseHTTPRequestHandler):
    def base(self):
        return "http://" + self.headers.get("Host", "127.0.0.1")

    def send(self, code, body, ctype):
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_POST(self):
        if urlparse(self.path).path != "/main_api/":
            return self.send(404, b"not found", "text/plain")
        body = self.rfile.read(int(self.headers.get("Content-Length") or 0)).decode("utf-8")
        result = self.server.backend.answer(parse_qs(body, keep_blank_values=True))
        # Links to the server's own files are stored as paths and answered as full addresses.
        text = re.sub(r'"videoLink": "/', '"videoLink": "%s/' % self.base(), json.dumps(result))
        self.send(200, text.encode("utf-8"), "application/json")

    def do_GET(self):
        url = urlparse(self.path)
        if url.path == "/watch":
            return self.watch(parse_qs(url.query).get("v", [""])[0])
        parts = url.path.strip("/").split("/")
        if len(parts) == 2 and parts[0] == "embed":
            return self.embed(parts[1])
        if len(parts) == 3 and parts[0] == "adminImage":
            return self.file(os.path.join(HERE, "adminImage", parts[1], parts[2]))
        if len(parts) == 2 and parts[0] == "videoplayback":
            return self.file(os.path.join(HERE, "youtube", parts[1]))
        self.send(404, b"not found", "text/plain")

    def file(self, path):
        name = os.path.basename(path)
        if name.startswith(".") or not os.path.isfile(path):
            return self.send(404, b"not found", "text/plain")
        with open(path, "rb") as f:
            self.send(200, f.read(), TYPES.get(os.path.splitext(name)[1], "application/octet-stream"))

    def formats(self, video_id):
        formats = []
        for name in sorted(os.listdir(os.path.join(HERE, "youtube"))):
            m = re.fullmatch(r"(.+)-(\d+)\.mp4", name)
            if m and m.group(1) == video_id:
                formats.append({"url": "%s/videoplayback/%s" % (self.base(), name),
                                "height": int(m.group(2)), "mimeType": 'video/mp4; codecs="avc1.42C00D"'})
        return formats

    def embed(self, video_id):
        formats = self.formats(video_id)
        if formats:
            best = max(formats, key=lambda f: f["height"])
            body = '<video controls autoplay><source src="%s" type="video/mp4"></video>' % best["url"]
        else:
            body = "<p>Video unavailable</p>"
        page = "<html><body>%s</body></html>" % body
        self.send(200, page.encode("utf-8"), "text/html; charset=utf-8")

    def watch(self, video_id):
        formats = self.formats(video_id)
        if formats:
            player = {"playabilityStatus": {"status": "OK"}, "streamingData": {"formats": formats}}
        else:
            player = {"playabilityStatus": {"status": "ERROR", "reason": "Video unavailable"}}
        page = "<html><body><script>var ytInitialPlayerResponse = %s;</script></body></html>" % json.dumps(player)
        self.send(200, page.encode("utf-8"), "text/html; charset=utf-8")

    def log_message(self, *args):
        pass


if __name__ == "__main__":
    with open(os.path.join(HERE, "data.json")) as f:
        data = json.load(f)
    server = ThreadingHTTPServer(("127.0.0.1", int(sys.argv[1])), Handler)
    server.backend = Backend(data)
    print("Server stand-in on http://127.0.0.1:%d" % server.server_port, flush=True)
    server.serve_forever()
