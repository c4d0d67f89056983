// Stand-in for the school's PHP web service, used by the tests and stubs/start: the state (tables of rows
// with string values, loaded from seed.json) and the handlers of the endpoints the app calls (E1..E38 of
// shared/ref/endpoints.md). Every answer is computed from the state and the request, and every write
// changes the state. Replies: "1" with data (data: [] when nothing is found), "0" with a message for bad
// input, "108" for a deactivated teacher at login.
package schoolserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Predicate;

/**
 * Keeps every table as a JSON array of flat, string-valued objects in db. The constructor builds
 * these arrays once; it also swaps the seed value TODAY for the current date and fills empty file
 * data with generated sample bytes. handle() picks a handler by endpoint name. Most handlers first
 * resolve the teacher, then query rows with where() and first(), which are linear scans on string
 * fields. They write by adding rows or by editing the found objects in place, and a new id is one
 * above the largest numeric id. A Fail becomes a status "0" reply with its message, and any other
 * runtime exception becomes a "0" server error.
 */
class Endpoints {
    private static final Set<String> DECIDED = Set.of("Granted", "Rejected", "Partially Granted", "Advised To Meet The Administrator");
    private static final String[] TEACHER_FIELDS = {"TEACHER_ID", "FULL_NAME", "USER_NAME", "LMS_URL", "CITY_NAME",
            "MOBILE_NUMBER", "ALTERNATIVE_MOBILE_NUMBER", "EMAIL", "GENDER", "PASSWORD", "BIRTHDATE", "ADDRESS", "ZIPCODE",
            "PROFESSIONAL_QUALIFICATION", "ACADEMIC_QUALIFICATION", "DESIGNATION", "TEACHER_PHOTO_PATH", "REQ_APP_VERIFICATION_CODE"};
    private static final String[] STUDENT_FIELDS = {"student_id", "GR_NO", "student_name", "student_photo", "student_roll_no",
            "AADHAR_NUMBER", "admission_docket_no", "admission_year", "alternativeemail", "birthdate", "blood_group", "email",
            "father_occu", "FATHER_OCCUPATION", "gender", "mobile", "mother_name", "permanent_address", "phone_no",
            "PLACE_OF_BIRTH", "section_id", "U_ID"};

    private final JsonObject db = new JsonObject();
    private final Random random = new Random();

    /** Bad input: answered as "0" with the message. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        Fail(String message) { super(message); }
    }

    Endpoints(Path seed) throws IOException {
        JsonObject raw;
        try (Reader r = Files.newBufferedReader(seed, StandardCharsets.UTF_8)) { raw = JsonParser.parseReader(r).getAsJsonObject(); }
        String today = LocalDate.now().toString();
        for (Map.Entry<String, JsonElement> table : raw.entrySet()) {
            if (!table.getValue().isJsonArray()) continue; // "_about" and other notes
            JsonArray rows = new JsonArray();
            for (JsonElement e : table.getValue().getAsJsonArray()) {
                JsonObject row = new JsonObject();
                for (Map.Entry<String, JsonElement> f : e.getAsJsonObject().entrySet()) {
                    JsonElement v = f.getValue();
                    String s = v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
                    row.addProperty(f.getKey(), s.equals("TODAY") ? today : s);
                }
                rows.add(row);
            }
            db.add(table.getKey(), rows);
        }
        for (JsonObject f : rows("files")) {
            if (!s(f, "data").isEmpty()) continue;
            String path = s(f, "path");
            f.addProperty("content_type", contentType(path, null));
            f.addProperty("data", Base64.getEncoder().encodeToString(sample(path)));
        }
    }

    JsonArray table(String name) {
        if (!db.has(name) || !db.get(name).isJsonArray()) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    JsonObject file(String path) {
        return first("files", "path", path);
    }

    JsonObject handle(SchoolServer.Req r) {
        try {
            switch (r.endpoint) {
                case "app_teacher_school_list.php": return schoolList(r);                         // E1
                case "app_login_password.php": return login(r, false);                            // E2
                case "app_login.php": return login(r, true);                                      // E3
                case "app_getcounts.php": return counts(r);                                       // E4
                case "app_teacher_punch.php": return punch(r);                                    // E5
                case "app_setplayerids.php": return setPlayerIds(r);                              // E6
                case "app_teacher_leave_list.php": return leaveList(r);                           // E7
                case "app_teacher_leave_add.php": return leaveDecide(r);                          // E8
                case "app_getclass_List.php": return classList(r);                                // E9
                case "app_teacher_subject.php": return subjectList(r);                            // E10
                case "app_student_detail.php": return studentDetail(r);                           // E11
                case "app_teacher_std_div.php": return stdDiv(r);                                 // E12
                case "app_student_list.php": return attendanceList(r);                            // E13
                case "app_teacher_take_attendance.php": return takeAttendance(r);                 // E14
                case "app_student_attendance.php": return attendanceTotals(r);                    // E15
                case "app_student_fees.php": return fees(r);                                      // E16
                case "app_teacher_homework_list.php": return workList(r, "homework", "homework_date");        // E17
                case "app_teacher_add_homework.php": return addWork(r, "homework", "homework_date");          // E18
                case "app_teacher_assignment_list.php": return workList(r, "assignments", "assignment_date"); // E19
                case "app_teacher_add_assignment.php": return addWork(r, "assignments", "assignment_date");   // E20
                case "app_teacher_circular_list.php": return circularList(r);                     // E21
                case "app_teacher_add_circular.php": return addWork(r, "circulars", "CIRCULAR_DATE");         // E22
                case "app_student_exam_schedule.php": return examSchedule(r);                     // E23
                case "app_student_add_exam_schedule.php": return addExamSchedule(r);              // E24
                case "app_get_examlist.php": return examList(r);                                  // E25
                case "app_add_exammarks.php": return marks(r);                                    // E26
                case "app_teacher_student_result.php": return result(r);                          // E27
                case "app_getremarks_head.php": return remarkHeads(r);                            // E28
                case "app_remarks_add.php": return addRemark(r);                                  // E29
                case "app_student_remarks_list.php": return remarkList(r);                        // E30
                case "app_parent_communication_list.php": return parentList(r);                   // E31
                case "app_parent_communication_reply.php": return parentReply(r);                 // E32
                case "app_view_photo_album.php": return albumList(r);                             // E33
                case "app_view_photo.php": return photoList(r);                                   // E34
                case "app_add_photo_album.php": return addAlbum(r);                               // E35
                case "app_student_send_pushnotification.php": return notify(r);                   // E36
                case "app_timetable.php": return timetable(r);                                    // E37
                case "app_teacher_proxy_report.php": return proxies(r);                           // E38
                default: throw new Fail("Unknown endpoint " + r.endpoint);
            }
        } catch (Fail f) {
            JsonObject o = reply("0", f.getMessage());
            if (r.endpoint.equals("app_teacher_punch.php")) o.addProperty("btn_text", "");
            return o;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return reply("0", "Server error: " + e);
        }
    }

    // ------------------------------------------------------------------------------ login, dashboard, device

    private JsonObject schoolList(SchoolServer.Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject s : rows("schools")) {
            String prefix = URI.create(s(s, "WEBSERVICE_PATH")).getPath();
            data.add(row("ID", s(s, "ID"), "SCHOOL_NAME", s(s, "SCHOOL_NAME"), "SCHOOL_EMAIL", s(s, "SCHOOL_EMAIL"),
                    "SCHOOL_LOGO", absolute(r.host, prefix, s(s, "SCHOOL_LOGO")), "WEBSERVICE_PATH", s(s, "WEBSERVICE_PATH")));
        }
        return ok(data.size() + " schools", data);
    }

    private JsonObject login(SchoolServer.Req r, boolean otp) {
        String mobile = need(r, "mobile_number").replaceAll("[\\s-]", "");
        JsonObject t = first("teachers", "MOBILE_NUMBER", mobile);
        if (t == null) throw new Fail("Mobile number " + mobile + " is not registered");
        if (!s(t, "ACTIVE").equals("1")) return reply("108", "Your account is deactivated. Please contact the school office.");
        String message = "Login successful";
        if (otp) {
            String code = String.valueOf(1000 + random.nextInt(9000));
            t.addProperty("REQ_APP_VERIFICATION_CODE", code);
            table("otps").add(row("mobile_number", mobile, "imei_no", r.get("imei_no"), "code", code,
                    "sms", "SCET: your verification code is " + code, "created_on", now()));
            message = "Verification code sent to " + mobile;
        }
        JsonObject view = new JsonObject();
        for (String f : TEACHER_FIELDS) view.addProperty(f, s(t, f));
        view.addProperty("TEACHER_PHOTO_PATH", absolute(r.host, prefix(r), s(t, "TEACHER_PHOTO_PATH")));
        JsonArray data = new JsonArray();
        data.add(view);
        return ok(message, data);
    }

    private JsonObject counts(SchoolServer.Req r) {
        JsonObject t = teacher(r);
        String tid = s(t, "TEACHER_ID"), year = currentYear(t);
        JsonObject o = reply("1", "Dashboard of " + s(t, "FULL_NAME"));
        o.addProperty("is_button", s(t, "PUNCH_ENABLED").equals("1") ? "1" : "0");
        o.addProperty("punch_status", nextPunch(tid));
        o.addProperty("current_year", year);
        String news = "", newsDate = "";
        for (JsonObject n : rows("news"))
            if (s(n, "date").compareTo(newsDate) >= 0) { news = s(n, "text"); newsDate = s(n, "date"); }
        long unanswered = rows("parent_messages").stream()
                .filter(m -> s(m, "teacher_id").equals(tid) && s(m, "REPLY_COMMENT").equalsIgnoreCase("Reply Here")).count();
        long pending = rows("leaves").stream()
                .filter(l -> !DECIDED.contains(s(l, "leave_status")) && inClasses(student(s(l, "student_id")), tid)).count();
        o.add("data", row("news", news, "PARENT_COMMUNICATION", String.valueOf(unanswered), "LEAVE_APPLICATION", String.valueOf(pending)));
        JsonArray terms = new JsonArray();
        for (JsonObject term : where("terms", "syear", year)) terms.add(row("id", s(term, "id"), "title", s(term, "title")));
        o.add("marking_period", terms);
        return o;
    }

    private String nextPunch(String tid) {
        List<JsonObject> today = where("punches", "teacher_id", tid, "date", LocalDate.now().toString());
        return !today.isEmpty() && s(today.get(today.size() - 1), "type").equals("IN") ? "OUT" : "IN";
    }

    private JsonObject punch(SchoolServer.Req r) {
        JsonObject t = teacher(r);
        String tid = s(t, "TEACHER_ID");
        if (!s(t, "PUNCH_ENABLED").equals("1")) throw new Fail("Punch in/out is not enabled for " + s(t, "FULL_NAME"));
        String lat = number(r, "latitude"), lon = number(r, "longitude");
        String type = nextPunch(tid), time = LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss"));
        table("punches").add(row("id", nextId("punches", "id"), "teacher_id", tid, "date", LocalDate.now().toString(),
                "time", time, "type", type, "latitude", lat, "longitude", lon, "address", r.get("address")));
        JsonObject o = reply("1", "Punch " + (type.equals("IN") ? "In" : "Out") + " recorded at " + time.substring(0, 5));
        o.addProperty("btn_text", type.equals("IN") ? "Punch Out" : "Punch In");
        return o;
    }

    private JsonObject setPlayerIds(SchoolServer.Req r) {
        String playerId = need(r, "player_id");
        JsonObject t = r.get("teacher_id").isEmpty() ? null : first("teachers", "TEACHER_ID", r.get("teacher_id"));
        if (t == null && !r.get("username").isEmpty()) t = first("teachers", "USER_NAME", r.get("username"));
        if (t == null && !r.get("phone_no").isEmpty()) t = first("teachers", "MOBILE_NUMBER", r.get("phone_no"));
        if (t == null) throw new Fail("Unknown teacher");
        String tid = s(t, "TEACHER_ID");
        JsonObject d = first("devices", "teacher_id", tid, "imei_no", r.get("imei_no"));
        if (d == null) table("devices").add(d = row("teacher_id", tid, "imei_no", r.get("imei_no")));
        for (String f : new String[]{"username", "player_id", "phone_no", "registration_id", "device_name", "android_version"})
            d.addProperty(f, r.get(f));
        d.addProperty("player_id", playerId);
        d.addProperty("updated_on", now());
        return reply("1", "Device registered");
    }

    // ------------------------------------------------------------------------------ leaves

    private JsonObject leaveList(SchoolServer.Req r) {
        String tid = s(teacher(r), "TEACHER_ID");
        String only = r.get("student_id").isEmpty() ? null : s(studentOrFail(r), "student_id");
        JsonArray data = new JsonArray();
        for (JsonObject l : rows("leaves")) {
            JsonObject st = student(s(l, "student_id"));
            if (!inClasses(st, tid) || (only != null && !only.equals(s(st, "student_id")))) continue;
            JsonObject c = classOf(st);
            JsonObject o = row("std", s(c, "std"), "section_name", s(c, "section_name"), "std_id", s(c, "std_id"),
                    "student", s(st, "student_name"));
            for (String f : new String[]{"id", "syear", "student_id", "applied_date", "from_date", "to_date", "leave_desc",
                    "authorized_date", "authorized_staff_id", "authorizing_user_group_id", "leave_reason_id", "leave_reason",
                    "leave_attached_file", "leave_status"}) o.addProperty(f, s(l, f));
            data.add(o);
        }
        return ok(data.size() + " leave applications", data);
    }

    private JsonObject leaveDecide(SchoolServer.Req r) {
        String tid = s(teacher(r), "TEACHER_ID");
        String id = need(r, "id"), status = need(r, "leave_status");
        if (!DECIDED.contains(status)) throw new Fail("Unknown leave status " + status);
        JsonObject l = first("leaves", "id", id);
        if (l == null || !inClasses(student(s(l, "student_id")), tid)) throw new Fail("Unknown leave application " + id);
        l.addProperty("leave_status", status);
        l.addProperty("authorized_staff_id", tid);
        l.addProperty("authorizing_user_group_id", "2");
        l.addProperty("authorized_date", now());
        return reply("1", "Leave application " + status);
    }

    // ------------------------------------------------------------------------------ classes, subjects, students

    private JsonObject classList(SchoolServer.Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject c : teacherClasses(s(teacher(r), "TEACHER_ID")))
            data.add(row("std", s(c, "std"), "section_name", s(c, "section_name"), "grade_id", s(c, "grade_id"),
                    "std_id", s(c, "std_id"), "section_id", s(c, "section_id"), "course_id", s(c, "course_id")));
        return ok(data.size() + " classes", data);
    }

    private JsonObject subjectList(SchoolServer.Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject c : where("subjects", "teacher_id", s(teacher(r), "TEACHER_ID"))) {
            JsonObject k = classOf(c);
            data.add(row("std", s(k, "std"), "section_name", s(k, "section_name"), "subject", s(c, "subject"),
                    "std_id", s(c, "std_id"), "section_id", s(c, "section_id"), "course_id", s(c, "course_id")));
        }
        return ok(data.size() + " subjects", data);
    }

    private JsonObject studentDetail(SchoolServer.Req r) {
        teacher(r);
        String std = need(r, "standard_id"), sec = r.get("section_id");
        JsonArray data = new JsonArray();
        for (JsonObject st : rows("students")) {
            if (!s(st, "std_id").equals(std) || (!sec.isEmpty() && !s(st, "section_id").equals(sec))) continue;
            JsonObject c = classOf(st), o = new JsonObject();
            for (String f : STUDENT_FIELDS) o.addProperty(f, s(st, f));
            List<JsonObject> att = where("attendance", "student_id", s(st, "student_id"));
            long present = att.stream().filter(a -> s(a, "attendance").equals("PRESENT")).count();
            o.addProperty("attendance", present + "/" + att.size());
            o.addProperty("std", s(c, "std"));
            o.addProperty("section_name", s(c, "section_name"));
            o.addProperty("student_remarks_count", String.valueOf(where("remarks", "student_id", s(st, "student_id")).size()));
            data.add(o);
        }
        return ok(data.size() + " students", data);
    }

    private JsonObject stdDiv(SchoolServer.Req r) {
        JsonArray data = new JsonArray();
        for (JsonObject c : teacherClasses(s(teacher(r), "TEACHER_ID")))
            data.add(row("standard_id", s(c, "std_id"), "standard", s(c, "std"), "section_id", s(c, "section_id"),
                    "section_name", s(c, "section_name")));
        return ok(data.size() + " classes", data);
    }

    // ------------------------------------------------------------------------------ attendance, fees

    private JsonObject attendanceList(SchoolServer.Req r) {
        teacher(r);
        JsonObject c = classOrFail(need(r, "standard_id"), need(r, "section_id"));
        String date = r.get("date").isEmpty() ? "" : date(r, "date");
        JsonArray data = new JsonArray();
        for (JsonObject st : where("students", "std_id", s(c, "std_id"), "section_id", s(c, "section_id"))) {
            JsonObject a = date.isEmpty() ? null : first("attendance", "date", date, "student_id", s(st, "student_id"));
            data.add(row("std", s(c, "std"), "section_id", s(c, "section_id"), "section_name", s(c, "section_name"),
                    "student_id", s(st, "student_id"), "student_name", s(st, "student_name"),
                    "attendance", a == null ? "NA" : s(a, "attendance"), "student_roll_no", s(st, "student_roll_no"),
                    "student_photo", s(st, "student_photo"), "standard_id", s(c, "std_id")));
        }
        return ok(data.size() + " students", data);
    }

    private JsonObject takeAttendance(SchoolServer.Req r) {
        String tid = s(teacher(r), "TEACHER_ID");
        String date = date(r, "date");
        JsonObject c = teacherClass(tid, need(r, "standard_id"), need(r, "section_id"));
        JsonArray items = jsonItems(need(r, "data"));
        List<String[]> marks = new ArrayList<>();
        for (JsonElement e : items) {
            JsonObject it = e.getAsJsonObject();
            JsonObject st = student(s(it, "student_id"));
            if (st == null || !s(st, "std_id").equals(s(c, "std_id")) || !s(st, "section_id").equals(s(c, "section_id")))
                throw new Fail("Student " + s(it, "student_id") + " is not in " + s(c, "std") + "-" + s(c, "section_name"));
            String a = s(it, "attendance").toUpperCase(Locale.ROOT);
            if (!a.equals("PRESENT") && !a.equals("ABSENT")) throw new Fail("Attendance must be PRESENT or ABSENT, not " + s(it, "attendance"));
            marks.add(new String[]{s(st, "student_id"), a});
        }
        if (marks.isEmpty()) throw new Fail("No students in the attendance");
        for (String[] m : marks) {
            JsonObject a = first("attendance", "date", date, "student_id", m[0]);
            if (a == null) table("attendance").add(a = row("date", date, "std_id", s(c, "std_id"), "section_id", s(c, "section_id"), "student_id", m[0]));
            a.addProperty("attendance", m[1]);
            a.addProperty("teacher_id", tid);
        }
        long absent = marks.stream().filter(m -> m[1].equals("ABSENT")).count();
        return reply("1", "Attendance of " + s(c, "std") + "-" + s(c, "section_name") + " for " + date + " saved: "
                + (marks.size() - absent) + " present, " + absent + " absent");
    }

    private JsonObject attendanceTotals(SchoolServer.Req r) {
        teacher(r);
        List<JsonObject> att = where("attendance", "student_id", s(studentOrFail(r), "student_id"));
        long present = att.stream().filter(a -> s(a, "attendance").equals("PRESENT")).count();
        JsonObject o = reply("1", "Attendance totals");
        o.addProperty("total_days", String.valueOf(att.size()));
        o.addProperty("total_absent_days", String.valueOf(att.size() - present));
        o.addProperty("total_present_days", String.valueOf(present));
        return o;
    }

    private JsonObject fees(SchoolServer.Req r) {
        teacher(r);
        double total = 0, paid = 0;
        for (JsonObject f : where("fees", "student_id", s(studentOrFail(r), "student_id"))) {
            total += num(s(f, "amount"));
            paid += num(s(f, "paid"));
        }
        JsonObject o = reply("1", "Fees");
        o.addProperty("totalfees", fmt(total));
        o.addProperty("paidfees", fmt(paid));
        o.addProperty("pendingfees", fmt(total - paid));
        return o;
    }

    // ------------------------------------------------------------------------------ homework, assignments, circulars

    private JsonObject workList(SchoolServer.Req r, String table, String dateKey) {
        String tid = s(teacher(r), "TEACHER_ID");
        JsonObject st = r.get("student_id").isEmpty() ? null : studentOrFail(r);
        JsonArray data = new JsonArray();
        List<JsonObject> rows = where(table, "teacher_id", tid);
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject w = rows.get(i);
            if (st != null && !(s(w, "std_id").equals(s(st, "std_id")) && s(w, "section_id").equals(s(st, "section_id")))) continue;
            data.add(row("id", s(w, "id"), "title", s(w, "title"), "description", s(w, "description"), "imagefile", s(w, "imagefile"),
                    dateKey, s(w, dateKey), "std", s(w, "std"), "subject", s(w, "subject"), "section_name", s(w, "section_name"),
                    "std_id", s(w, "std_id"), "section_id", s(w, "section_id")));
        }
        return ok(data.size() + " items", data);
    }

    private JsonObject circularList(SchoolServer.Req r) {
        JsonArray data = new JsonArray();
        List<JsonObject> rows = where("circulars", "teacher_id", s(teacher(r), "TEACHER_ID"));
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject o = new JsonObject();
            for (String f : new String[]{"id", "section_name", "std", "std_id", "section_id", "SYEAR", "ATTACHMENT", "CIRCULAR_DATE",
                    "CIRCULAR_DESCRIPTION", "HEADER_TEXT"}) o.addProperty(f, s(rows.get(i), f));
            data.add(o);
        }
        return ok(data.size() + " circulars", data);
    }

    /** E18, E20, E22: one new row for the class, with the uploaded file when there is one. */
    private JsonObject addWork(SchoolServer.Req r, String table, String dateKey) {
        JsonObject t = teacher(r);
        String tid = s(t, "TEACHER_ID");
        String title = need(r, "title"), description = need(r, "description");
        JsonObject c = teacherClass(tid, need(r, "std_id"), need(r, "section_id"));
        String courseId = r.get("course_id"), subject = r.get("subject");
        JsonObject course = courseId.isEmpty() ? null : first("subjects", "course_id", courseId);
        if (subject.isEmpty() && course != null) subject = s(course, "subject");
        String id = nextId(table, "id");
        String file = saveUpload(r, table, id, tid);
        JsonObject w = row("id", id, "teacher_id", tid, "subject", subject, "course_id", courseId, "std", s(c, "std"),
                "std_id", s(c, "std_id"), "section_id", s(c, "section_id"), "section_name", s(c, "section_name"));
        if (table.equals("circulars")) {
            w.addProperty("SYEAR", currentYear(t));
            w.addProperty("HEADER_TEXT", title);
            w.addProperty("CIRCULAR_DESCRIPTION", description);
            w.addProperty("ATTACHMENT", file);
        } else {
            w.addProperty("title", title);
            w.addProperty("description", description);
            w.addProperty("imagefile", file);
        }
        w.addProperty(dateKey, LocalDate.now().toString());
        table(table).add(w);
        String what = table.equals("homework") ? "Homework" : table.equals("assignments") ? "Assignment" : "Circular";
        return reply("1", what + " added for " + s(c, "std") + "-" + s(c, "section_name") + (file.isEmpty() ? "" : " with attachment"));
    }

    private String saveUpload(SchoolServer.Req r, String folder, String id, String tid) {
        SchoolServer.Upload u = r.files.get("uploadedfile");
        if (u == null) return "";
        String name = u.fileName.replace('\\', '/');
        name = name.substring(name.lastIndexOf('/') + 1).replaceAll("[^A-Za-z0-9._-]", "_");
        int dot = name.lastIndexOf('.');
        if (dot >= 0) name = name.substring(0, dot) + name.substring(dot).toLowerCase(Locale.ROOT);
        if (name.isEmpty() || name.startsWith(".")) name = "file" + name;
        String path = "uploads/" + folder + "/" + id + "_" + name;
        table("files").remove(file(path));
        table("files").add(row("path", path, "content_type", contentType(path, u.contentType), "size", String.valueOf(u.bytes.length),
                "original_name", u.fileName, "uploaded_by", tid, "uploaded_on", now(), "data", Base64.getEncoder().encodeToString(u.bytes)));
        return path;
    }

    // ------------------------------------------------------------------------------ exams, marks, results

    private JsonObject examSchedule(SchoolServer.Req r) {
        teacher(r);
        String term = need(r, "marking_period_id"), std = need(r, "standard_id"), grade = r.get("grade_id");
        JsonArray data = new JsonArray();
        for (JsonObject e : where("exam_schedule", "marking_period_id", term, "std_id", std)) {
            if (!grade.isEmpty() && !s(e, "grade_id").isEmpty() && !grade.equals(s(e, "grade_id"))) continue;
            data.add(row("id", s(e, "id"), "EXAM", s(e, "EXAM"), "date", s(e, "date"), "from_time", s(e, "from_time"), "to_time", s(e, "to_time")));
        }
        return ok(data.size() + " exams", data);
    }

    private JsonObject addExamSchedule(SchoolServer.Req r) {
        String tid = s(teacher(r), "TEACHER_ID");
        String term = need(r, "marking_period_id"), std = need(r, "standard_id"), date = date(r, "date");
        String from = need(r, "from_time"), to = need(r, "to_time"), name = need(r, "exam_name");
        if (first("terms", "id", term) == null) throw new Fail("Unknown term " + term);
        JsonObject c = first("classes", "std_id", std);
        if (c == null) throw new Fail("Unknown standard " + std);
        LocalTime f = time(from), t = time(to);
        if (f != null && t != null && !t.isAfter(f)) throw new Fail("The exam must end after it starts");
        String grade = r.get("grade_id").isEmpty() ? s(c, "grade_id") : r.get("grade_id");
        String title = r.get("standard_title").isEmpty() ? s(c, "std") : r.get("standard_title");
        table("exam_schedule").add(row("id", nextId("exam_schedule", "id"), "teacher_id", tid, "marking_period_id", term, "std_id", std,
                "grade_id", grade, "standard_title", title, "EXAM", name, "date", date, "from_time", from, "to_time", to));
        return reply("1", "Exam " + name + " scheduled for " + title + " on " + date);
    }

    private JsonObject examList(SchoolServer.Req r) {
        teacher(r);
        String std = need(r, "standard_id"), term = need(r, "marking_period_id"), course = need(r, "subject_id");
        JsonArray data = new JsonArray();
        for (JsonObject e : where("exams", "std_id", std, "marking_period_id", term))
            if (s(e, "course_id").isEmpty() || s(e, "course_id").equals(course))
                data.add(row("exam", s(e, "exam"), "id", s(e, "id"), "out_of", s(e, "out_of")));
        return ok(data.size() + " exams", data);
    }

    /** E26: without data the roster with stored marks; with data the marks saved. */
    private JsonObject marks(SchoolServer.Req r) {
        String tid = s(teacher(r), "TEACHER_ID");
        String std = need(r, "standard_id"), term = need(r, "marking_period_id"), course = need(r, "subject_id"), examId = need(r, "exam_id");
        JsonObject exam = first("exams", "id", examId);
        if (exam == null) throw new Fail("Unknown exam " + examId);
        JsonObject cr = first("subjects", "course_id", course);
        List<JsonObject> roster = cr != null && s(cr, "std_id").equals(std)
                ? where("students", "std_id", std, "section_id", s(cr, "section_id")) : where("students", "std_id", std);
        String outOf = s(exam, "out_of");
        if (r.params.containsKey("data")) {
            List<String[]> save = new ArrayList<>();
            for (JsonElement e : jsonItems(need(r, "data"))) {
                JsonObject it = e.getAsJsonObject();
                String sid = s(it, "student_id"), m = s(it, "marks").replaceAll("\\s", "");
                if (m.isEmpty() || m.equals("null")) continue;
                JsonObject st = roster.stream().filter(x -> s(x, "student_id").equals(sid)).findFirst()
                        .orElseThrow(() -> new Fail("Student " + sid + " is not in this class"));
                if (m.equalsIgnoreCase("AB")) m = "AB";
                else if (!isNum(m) || num(m) < 0 || (isNum(outOf) && num(m) > num(outOf)))
                    throw new Fail("Invalid marks " + m + " for " + s(st, "student_name") + " (out of " + outOf + ")");
                save.add(new String[]{sid, m});
            }
            for (String[] m : save) {
                JsonObject row = first("marks", "exam_id", examId, "student_id", m[0], "subject_id", course, "marking_period_id", term);
                if (row == null) table("marks").add(row = row("exam_id", examId, "student_id", m[0], "subject_id", course, "marking_period_id", term));
                row.addProperty("marks", m[1]);
                row.addProperty("teacher_id", tid);
            }
            return reply("1", "Marks of " + s(exam, "exam") + " saved for " + save.size() + " students");
        }
        JsonArray data = new JsonArray();
        for (JsonObject st : roster) {
            JsonObject m = first("marks", "exam_id", examId, "student_id", s(st, "student_id"), "subject_id", course, "marking_period_id", term);
            data.add(row("enrollment_no", s(st, "GR_NO"), "student_name", s(st, "student_name"), "marks", s(m, "marks"),
                    "out_of", outOf, "student_id", s(st, "student_id")));
        }
        return ok(data.size() + " students", data);
    }

    private JsonObject result(SchoolServer.Req r) {
        JsonObject t = teacher(r);
        JsonObject st = studentOrFail(r);
        String year = r.get("current_year").matches("\\d{4}") ? r.get("current_year") : currentYear(t);
        List<JsonObject> courses = where("subjects", "std_id", s(st, "std_id"), "section_id", s(st, "section_id"));
        JsonArray cce = new JsonArray();
        for (JsonObject term : where("terms", "syear", year)) {
            for (JsonObject exam : where("exams", "std_id", s(st, "std_id"), "marking_period_id", s(term, "id"))) {
                JsonArray subjects = new JsonArray();
                double total = 0, got = 0;
                for (JsonObject c : courses) {
                    if (!s(exam, "course_id").isEmpty() && !s(exam, "course_id").equals(s(c, "course_id"))) continue;
                    JsonObject m = first("marks", "exam_id", s(exam, "id"), "student_id", s(st, "student_id"),
                            "subject_id", s(c, "course_id"), "marking_period_id", s(term, "id"));
                    if (m == null) continue;
                    subjects.add(row("subject", s(c, "subject"), "total_marks", s(exam, "out_of"), "obtained_marks", s(m, "marks")));
                    total += num(s(exam, "out_of"));
                    if (isNum(s(m, "marks"))) got += num(s(m, "marks"));
                }
                if (subjects.size() == 0) continue;
                double pct = total > 0 ? got * 100 / total : 0;
                JsonObject o = row("exam_name", s(exam, "exam") + " - " + s(term, "title"), "pdf_link", "");
                o.add("subject", subjects);
                JsonArray tot = new JsonArray(), grade = new JsonArray();
                tot.add(row("total_marks", fmt(total), "obtained_marks", fmt(got)));
                grade.add(row("total_marks", String.format(Locale.ROOT, "%.2f%%", pct), "obtained_marks", grade(pct)));
                o.add("total", tot);
                o.add("grade", grade);
                cce.add(o);
            }
        }
        JsonObject o = ok(cce.size() + " results", cce.deepCopy());
        o.add("CCE", cce);
        return o;
    }

    private static String grade(double pct) {
        double[] min = {91, 81, 71, 61, 51, 41, 33};
        String[] name = {"A1", "A2", "B1", "B2", "C1", "C2", "D"};
        for (int i = 0; i < min.length; i++) if (pct >= min[i]) return name[i];
        return "E";
    }

    // ------------------------------------------------------------------------------ remarks

    private JsonObject remarkHeads(SchoolServer.Req r) {
        teacher(r);
        JsonArray data = new JsonArray();
        for (JsonObject h : rows("remark_heads")) data.add(row("title", s(h, "title"), "id", s(h, "id")));
        return ok(data.size() + " remark types", data);
    }

    private JsonObject addRemark(SchoolServer.Req r) {
        JsonObject t = teacher(r);
        JsonObject st = studentOrFail(r);
        JsonObject head = first("remark_heads", "id", need(r, "rem_id"));
        if (head == null) throw new Fail("Select a remark type");
        String text = need(r, "adi_rem");
        table("remarks").add(row("id", nextId("remarks", "id"), "student_id", s(st, "student_id"), "rem_id", s(head, "id"), "adi_rem", text,
                "teacher_id", s(t, "TEACHER_ID"), "created_by", s(t, "FULL_NAME"), "created_on", now()));
        return reply("1", s(head, "title") + " remark added for " + s(st, "student_name"));
    }

    private JsonObject remarkList(SchoolServer.Req r) {
        teacher(r);
        JsonObject st = studentOrFail(r), c = classOf(st);
        List<JsonObject> rows = where("remarks", "student_id", s(st, "student_id"));
        JsonArray data = new JsonArray();
        for (int i = rows.size() - 1; i >= 0; i--) {
            JsonObject m = rows.get(i), head = first("remark_heads", "id", s(m, "rem_id"));
            data.add(row("id", s(m, "id"), "created_on", s(m, "created_on"), "created_by", s(m, "created_by"), "adi_rem", s(m, "adi_rem"),
                    "rem_id", s(m, "rem_id"), "rem_title", s(head, "title"), "stu_id", s(st, "student_id"), "remarks_head", s(head, "title"),
                    "student", s(st, "student_name"), "std", s(c, "std"), "division", s(c, "section_name")));
        }
        return ok(data.size() + " remarks", data);
    }

    // ------------------------------------------------------------------------------ parent communication

    private JsonObject parentList(SchoolServer.Req r) {
        String tid = s(teacher(r), "TEACHER_ID");
        String only = r.get("student_id").isEmpty() ? null : s(studentOrFail(r), "student_id");
        JsonArray data = new JsonArray();
        for (JsonObject m : where("parent_messages", "teacher_id", tid)) {
            if (only != null && !only.equals(s(m, "STUDENT_ID"))) continue;
            JsonObject st = student(s(m, "STUDENT_ID")), c = classOf(st), o = new JsonObject();
            for (String f : new String[]{"ID", "STUDENT_ID", "SYEAR", "COM_DATE", "TITLE", "DESCRIPTION", "CREATED_BY", "CREATED_ON",
                    "REPLY_COMMENT", "REPLY_ON", "REPLY_BY"}) o.addProperty(f, s(m, f));
            o.addProperty("std", s(c, "std"));
            o.addProperty("std_id", s(c, "std_id"));
            o.addProperty("section_id", s(c, "section_id"));
            o.addProperty("section_name", s(c, "section_name"));
            o.addProperty("student_name", s(st, "student_name"));
            data.add(o);
        }
        return ok(data.size() + " messages", data);
    }

    private JsonObject parentReply(SchoolServer.Req r) {
        JsonObject t = teacher(r);
        String id = need(r, "id");
        String text = r.get("REPLY_COMMENT");
        if (text.isEmpty()) throw new Fail("Please type a reply");
        JsonObject m = first("parent_messages", "ID", id, "teacher_id", s(t, "TEACHER_ID"));
        if (m == null) throw new Fail("Unknown message " + id);
        m.addProperty("REPLY_COMMENT", text);
        m.addProperty("REPLY_ON", now());
        m.addProperty("REPLY_BY", s(t, "FULL_NAME"));
        return reply("1", "Reply sent");
    }

    // ------------------------------------------------------------------------------ photo albums

    private JsonObject albumList(SchoolServer.Req r) {
        teacher(r);
        JsonArray data = new JsonArray();
        for (JsonObject a : rows("albums")) {
            List<JsonObject> photos = where("photos", "album_id", s(a, "id"));
            data.add(row("id", s(a, "id"), "album_name", s(a, "album_name"), "created_date", s(a, "created_date"),
                    "created_by", s(a, "created_by"), "IMAGE_PATH", photos.isEmpty() ? "" : s(photos.get(0), "IMAGE_PATH"),
                    "total_images", String.valueOf(photos.size())));
        }
        return ok(data.size() + " albums", data);
    }

    private JsonObject photoList(SchoolServer.Req r) {
        teacher(r);
        JsonObject album = first("albums", "id", need(r, "album_id"));
        if (album == null) throw new Fail("Unknown album " + r.get("album_id"));
        JsonArray data = new JsonArray();
        for (JsonObject p : where("photos", "album_id", s(album, "id"))) data.add(p.deepCopy());
        return ok(data.size() + " photos in " + s(album, "album_name"), data);
    }

    private JsonObject addAlbum(SchoolServer.Req r) {
        JsonObject t = teacher(r);
        String name = need(r, "album_name");
        table("albums").add(row("id", nextId("albums", "id"), "album_name", name, "created_date", LocalDate.now().toString(),
                "created_by", s(t, "FULL_NAME"), "teacher_id", s(t, "TEACHER_ID")));
        return reply("1", "Album " + name + " created");
    }

    // ------------------------------------------------------------------------------ notifications, timetable, proxies

    private JsonObject notify(SchoolServer.Req r) {
        String tid = s(teacher(r), "TEACHER_ID");
        String type = need(r, "type"), text = need(r, "description");
        List<String> classes = new ArrayList<>(), students = new ArrayList<>();
        if (type.equals("group")) {
            List<String> stds = items(r.get("standard_id")), secs = items(r.get("section_id"));
            if (stds.isEmpty()) throw new Fail("Select at least one class");
            if (stds.size() != secs.size()) throw new Fail("standard_id and section_id lists differ in length");
            for (int i = 0; i < stds.size(); i++) {
                JsonObject c = classOrFail(stds.get(i), secs.get(i));
                classes.add(s(c, "std_id") + "-" + s(c, "section_id"));
                for (JsonObject st : where("students", "std_id", s(c, "std_id"), "section_id", s(c, "section_id")))
                    students.add(s(st, "student_id"));
            }
        } else if (type.equals("separate")) {
            for (String sid : items(r.get("student_id"))) {
                if (student(sid) == null) throw new Fail("Unknown student " + sid);
                students.add(sid);
            }
            if (students.isEmpty()) throw new Fail("Select at least one student");
        } else throw new Fail("Unknown notification type " + type);
        table("notifications").add(row("id", nextId("notifications", "id"), "teacher_id", tid, "type", type, "description", text,
                "classes", String.join(",", classes), "student_ids", String.join(",", students), "created_on", now()));
        return reply("1", "Notification sent to " + students.size() + " students");
    }

    private JsonObject timetable(SchoolServer.Req r) {
        String tid = s(teacher(r), "TEACHER_ID");
        JsonArray data = new JsonArray();
        for (JsonObject p : where("timetable", "teacher_id", tid)) {
            JsonObject course = first("subjects", "course_id", s(p, "course_id")), c = classOf(course);
            data.add(row("days", s(p, "days"), "section_name", s(c, "section_name"), "short_name", s(p, "short_name"), "std", s(c, "std"),
                    "subject", s(course, "subject"), "syear", s(p, "syear"), "teacher_id", tid));
        }
        return ok(data.size() + " periods", data);
    }

    private JsonObject proxies(SchoolServer.Req r) {
        String tid = s(teacher(r), "TEACHER_ID");
        String date = date(r, "date");
        JsonArray data = new JsonArray();
        for (JsonObject p : where("proxies", "date", date, "proxy_teacher_id", tid)) {
            JsonObject c = classOrFail(s(p, "std_id"), s(p, "section_id"));
            data.add(row("period", s(p, "period"), "proxy_teacher_id", tid, "std", s(c, "std"), "division", s(c, "section_name"),
                    "proxy_teacher", s(first("teachers", "TEACHER_ID", tid), "FULL_NAME"),
                    "absent_teacher", s(first("teachers", "TEACHER_ID", s(p, "absent_teacher_id")), "FULL_NAME")));
        }
        return ok(data.size() + " proxies on " + date, data);
    }

    // ------------------------------------------------------------------------------ helpers

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject row(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i + 1 < kv.length; i += 2) o.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
        return o;
    }

    static JsonObject reply(String code, String message) {
        JsonObject o = new JsonObject();
        o.addProperty("status_code", code);
        o.addProperty("message", message);
        return o;
    }

    static JsonObject ok(String message, JsonArray data) {
        JsonObject o = reply("1", message);
        o.add("data", data);
        return o;
    }

    private List<JsonObject> rows(String table) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonElement e : table(table)) out.add(e.getAsJsonObject());
        return out;
    }

    /** Rows whose fields equal the given values (key, value, key, value, ...). */
    private List<JsonObject> where(String table, String... kv) {
        Predicate<JsonObject> match = o -> {
            for (int i = 0; i + 1 < kv.length; i += 2) if (!s(o, kv[i]).equals(kv[i + 1])) return false;
            return true;
        };
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : rows(table)) if (match.test(o)) out.add(o);
        return out;
    }

    private JsonObject first(String table, String... kv) {
        List<JsonObject> l = where(table, kv);
        return l.isEmpty() ? null : l.get(0);
    }

    private String nextId(String table, String key) {
        long max = 0;
        for (JsonObject o : rows(table)) if (s(o, key).matches("\\d+")) max = Math.max(max, Long.parseLong(s(o, key)));
        return String.valueOf(max + 1);
    }

    private static String need(SchoolServer.Req r, String name) {
        String v = r.get(name);
        if (v.isEmpty()) throw new Fail("Missing parameter: " + name);
        return v;
    }

    private JsonObject teacher(SchoolServer.Req r) {
        String id = need(r, "teacher_id");
        JsonObject t = first("teachers", "TEACHER_ID", id);
        if (t == null) throw new Fail("Unknown teacher " + id);
        return t;
    }

    private JsonObject student(String id) {
        return first("students", "student_id", id);
    }

    private JsonObject studentOrFail(SchoolServer.Req r) {
        JsonObject st = student(need(r, "student_id"));
        if (st == null) throw new Fail("Unknown student " + r.get("student_id"));
        return st;
    }

    /** The class (standard and division) of a row that has std_id and section_id. */
    private JsonObject classOf(JsonObject o) {
        return o == null ? null : first("classes", "std_id", s(o, "std_id"), "section_id", s(o, "section_id"));
    }

    private JsonObject classOrFail(String std, String section) {
        JsonObject c = first("classes", "std_id", std, "section_id", section);
        if (c == null) throw new Fail("Unknown class " + std + "/" + section);
        return c;
    }

    private JsonObject teacherClass(String tid, String std, String section) {
        JsonObject c = classOrFail(std, section);
        if (!teacherClasses(tid).contains(c)) throw new Fail("You do not teach " + s(c, "std") + "-" + s(c, "section_name"));
        return c;
    }

    /** The classes a teacher teaches a subject in or is class teacher of. */
    private List<JsonObject> teacherClasses(String tid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : rows("classes"))
            if (s(c, "class_teacher_id").equals(tid) || first("subjects", "teacher_id", tid, "std_id", s(c, "std_id"), "section_id", s(c, "section_id")) != null)
                out.add(c);
        return out;
    }

    private boolean inClasses(JsonObject student, String tid) {
        JsonObject c = classOf(student);
        return c != null && teacherClasses(tid).contains(c);
    }

    private String currentYear(JsonObject teacher) {
        String y = s(first("schools", "ID", s(teacher, "SCHOOL_ID")), "CURRENT_YEAR");
        return y.isEmpty() ? String.valueOf(LocalDate.now().getYear()) : y;
    }

    /** The path before /Products/cms/ of the request, else that of the first school's WEBSERVICE_PATH. */
    private String prefix(SchoolServer.Req r) {
        if (r.prefix != null) return r.prefix;
        List<JsonObject> schools = rows("schools");
        return schools.isEmpty() ? "" : URI.create(s(schools.get(0), "WEBSERVICE_PATH")).getPath();
    }

    /** A path relative to /Products/cms/ made absolute on this server, as the app loads some images as they are. */
    private static String absolute(String host, String prefix, String rel) {
        if (rel.isEmpty() || rel.startsWith("http://") || rel.startsWith("https://")) return rel;
        return "http://" + host + prefix + "/Products/cms/" + rel;
    }

    /** The items of a JSON string {"data":[...]} (or a bare array). */
    private static JsonArray jsonItems(String json) {
        try {
            JsonElement e = JsonParser.parseString(json);
            JsonArray a = e.isJsonArray() ? e.getAsJsonArray() : e.getAsJsonObject().getAsJsonArray("data");
            if (a == null) throw new Fail("data has no items");
            for (JsonElement x : a) if (!x.isJsonObject()) throw new Fail("data items must be objects");
            return a;
        } catch (RuntimeException ex) {
            if (ex instanceof Fail) throw ex;
            throw new Fail("data is not valid JSON");
        }
    }

    /** The non-empty items of a comma list such as ",5,6". */
    private static List<String> items(String list) {
        List<String> out = new ArrayList<>();
        for (String x : list.split(",")) if (!x.trim().isEmpty()) out.add(x.trim());
        return out;
    }

    /** A date parameter as yyyy-MM-dd; yyyy-M-d and dd-MM-yyyy are accepted too. */
    private static String date(SchoolServer.Req r, String name) {
        String v = need(r, name);
        String[] p = v.split("[-/]");
        try {
            if (p.length == 3 && p[0].length() == 4) return LocalDate.of(Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2])).toString();
            if (p.length == 3 && p[2].length() == 4) return LocalDate.of(Integer.parseInt(p[2]), Integer.parseInt(p[1]), Integer.parseInt(p[0])).toString();
        } catch (RuntimeException ignored) {
        }
        throw new Fail("Invalid date " + v);
    }

    private static LocalTime time(String v) {
        try {
            return LocalTime.parse(v.toUpperCase(Locale.ROOT), DateTimeFormatter.ofPattern("h:mm a", Locale.US));
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String number(SchoolServer.Req r, String name) {
        String v = need(r, name);
        if (!isNum(v)) throw new Fail("Location not available (" + name + " " + v + ")");
        return v;
    }

    private static boolean isNum(String v) {
        try { Double.parseDouble(v); return !v.isEmpty(); } catch (NumberFormatException e) { return false; }
    }

    private static double num(String v) {
        return isNum(v) ? Double.parseDouble(v) : 0;
    }

    private static String fmt(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.format(Locale.ROOT, "%.2f", d);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String contentType(String path, String given) {
        if (given != null && !given.isEmpty() && !given.startsWith("application/octet-stream")) return given;
        String guess = URLConnection.guessContentTypeFromName(path);
        return guess != null ? guess : path.endsWith(".pdf") ? "application/pdf" : "application/octet-stream";
    }

    /** Bytes for a seeded file: a small solid image in a colour taken from the path, or a one-page PDF. */
    private static byte[] sample(String path) {
        String p = path.toLowerCase(Locale.ROOT);
        if (p.endsWith(".pdf"))
            return ("%PDF-1.4\n1 0 obj<</Type/Catalog/Pages 2 0 R>>endobj\n2 0 obj<</Type/Pages/Kids[3 0 R]/Count 1>>endobj\n"
                    + "3 0 obj<</Type/Page/Parent 2 0 R/MediaBox[0 0 200 100]>>endobj\ntrailer<</Root 1 0 R>>\n%%EOF\n").getBytes(StandardCharsets.US_ASCII);
        String format = p.endsWith(".jpg") || p.endsWith(".jpeg") ? "jpg" : p.endsWith(".png") ? "png" : null;
        if (format == null) return path.getBytes(StandardCharsets.UTF_8);
        BufferedImage img = new BufferedImage(48, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((path.hashCode() & 0xff) / 255f, 0.5f, 0.9f);
        for (int y = 0; y < 48; y++) for (int x = 0; x < 48; x++) img.setRGB(x, y, rgb);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, format, out);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
