// Local stand-in for the image host: the pictures the server's replies name (profile photos, offer banners, driver photos), drawn from the path.
package com.gardania.merucab.server;

import com.gardania.merucab.server.LocalServer.Reply;
import com.gardania.merucab.server.LocalServer.Req;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

/**
 * Returns the photo Alerts holds for the user id before the name's first underscore; other .png
 * paths get a drawn 96x96 PNG, and anything else gets a 404.
 */
final class Images {
    private final LocalServer server;

    Images(LocalServer server) { this.server = server; }

    /** images/<kind>/<name>.png: a 96x96 PNG whose colour and disc follow the path; app/profile/images/<user>_<n>.jpg: the photo that user uploaded. */
    Reply image(Req r) throws Exception {
        String name = r.path.substring(r.path.lastIndexOf('/') + 1);
        byte[] body = r.path.startsWith("app/profile/images/") ? server.alerts.image(name.split("_")[0]) : null;
        if (body == null && !name.endsWith(".png")) return LocalServer.json(404, LocalServer.map("code", 404, "message", "No image " + r.path));
        if (body == null) body = draw(r.path);
        Reply reply = new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", "");
        reply.bytes = body;
        return reply;
    }

    static byte[] draw(String path) throws Exception {
        int h = path.hashCode();
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(h & 0xFFFFFF));
        g.fillRect(0, 0, 96, 96);
        g.setColor(new Color(~h & 0xFFFFFF));
        g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }
}
