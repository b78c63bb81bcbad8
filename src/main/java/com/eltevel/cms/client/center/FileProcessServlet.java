/*
 * Serves an admin-only upload page. GET renders a form with a path field and a file chooser. POST
 * parses the multipart body and writes each chosen file into the directory typed in the path
 * field. It then stores a result message and the path as request attributes and calls doGet, so
 * the same form comes back with the message shown and the path prefilled. Both methods write
 * nothing at all unless the logged-in operator is exactly admin.
 */
package com.eltevel.cms.client.center;

import com.eltevel.cms.util.OperatorUtil;
import com.eltevel.utils.web.RequestUtil;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Iterator;
import java.util.List;

import javax.servlet.Servlet;
import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;
import org.apache.commons.lang.StringEscapeUtils;
import org.apache.commons.lang.StringUtils;
import org.apache.log4j.Logger;

/**
 * FileProcessServlet实现上传功能<br>
 *
 */
public class FileProcessServlet extends HttpServlet implements Servlet
{
	private static final Logger logger = Logger.getLogger(FileProcessServlet.class);
	private static final long serialVersionUID = 1L;

	public void init(ServletConfig config)
		throws ServletException
	{
	}

	/*
	 * <p> GET方法用于得到上传表单 </p>
	 */
	protected void doGet(HttpServletRequest request,
			HttpServletResponse response)
			throws ServletException, IOException
	{
		String operator = OperatorUtil.isLogin(request);
		// A blank operator or any name other than admin is logged with the client IP, and the
		// response is left empty.
		if(StringUtils.isBlank(operator)||! "admin".equals(operator))
		{
			logger.info("fileProcessServlet error operator is "+operator+" ip is "+RequestUtil.getIP(request));
			return;
		}
		response.setContentType("text/html");
		response.setCharacterEncoding("GBK");
		PrintWriter writer = response.getWriter();
		writer.println("<html>");
		writer.println("<head><title>First Demo</title></head>");
		writer.println("<body>");
		/**
		 * 该行可以获得是否上传成功的提示消息
		 */
		String message = (String) request.getAttribute("upload.message");
		// The message is set only by doPost, so a plain GET shows no message line.
		if(StringUtils.isNotBlank(message))
		{
			writer.println("<span>"+StringEscapeUtils.escapeHtml(message)+"</span><br/>");
		}
		String filePath = (String)request.getAttribute("filePath");
		// A missing attribute becomes an empty string, so the path field renders empty instead of
		// showing null.
		filePath = StringUtils.isNotBlank(filePath)?filePath:"";
		/**
		 * 注意：表单的编码方式必须设置为“multipart/form-data”
		 */
		writer
			.println("<form action=fileProcessServlet method=post enctype=multipart/form-data ><br/>");
		/**
		 * 路径输入框和文件选择框，路径必须放在文件之前
		 */
		writer.println("路径:<input type=text name=filePath value=\""+StringEscapeUtils.escapeHtml(filePath)+"\" size=100 /><br/>");
		writer.println("文件:<input type=file name=file /><br/>");
		writer.println("<input type=submit value=上传 /><br/>");
		writer.println("</form>");
		writer.println("</body></html>");
		writer.close();
	}

	/*
	 * <p> POST方法用于处理表单上传的文件 </p>
	 */
	protected void doPost(HttpServletRequest request,
			HttpServletResponse response)
			throws ServletException, IOException
	{
		String filePath = "";
		String operator = OperatorUtil.isLogin(request);
		if(StringUtils.isBlank(operator)||! "admin".equals(operator))
		{
			logger.info("fileProcessServlet error operator is "+operator+" ip is "+RequestUtil.getIP(request));
			return;
		}
		DiskFileItemFactory factory = new DiskFileItemFactory();
		ServletFileUpload upload = new ServletFileUpload(factory);
		try
		{
			// Parts come back in form order. That is why the form puts the path field before the
			// file field: only the first part is checked for filePath.
			List items = upload.parseRequest(request);
			Iterator itr = items.iterator();
			// If the first part is not a form field named filePath, filePath stays empty and files
			// are written relative to the root.
			if(itr.hasNext())
			{// 路径，放在第一位
				FileItem item = (FileItem) itr.next();
				/**
				 * 该方法用于判断FileItem类对象封装的数据是否属于一个普通表单字段，还是属于一个文件表单字段，
				 * 如果是普通表单字段则返回true，否则返回false
				 */
				if(item.isFormField())
				{
					String name = item.getFieldName();
					/**
					 * 接着再获得路径字段的value值
					 */
					if("filePath".equals(name))
					{
						filePath = item.getString("GBK");
					}
				}
			}
			// Every remaining part is treated as a candidate file. Plain form fields after the
			// first part are skipped.
			while(itr.hasNext())
			{
				// 如果有数据，接着取文件
				FileItem item = (FileItem) itr.next();
				/*
				 * 解析表单项，判断是普通表单字段还是文件上传表单字段
				 */
				if(! item.isFormField())
				{
					// 检测用户是否选择了文件
					if(item.getName() != null && ! item.getName().equals(""))
					{
						// getName on this File keeps only the last name segment of what the client
						// sent, split by the server's separator.
						File tempFile = new File(item.getName());
						// 拼出保存文件的完整路径
						String fileName = filePath+"/"+tempFile.getName();
						// 在指定文件夹下的目标文件
						File file = new File(fileName);
						// 只允许覆盖已存在的文件，ch_w/files下除外
						String canonicalName = file.getCanonicalPath().replace('\\', '/');
						// A file that does not exist yet is created only under a ch_w/files path.
						// Anywhere else, the target must already exist or the part is skipped with
						// a message.
						if(!file.exists()&&canonicalName.indexOf("ch_w/files")==-1)
						{
							request.setAttribute("upload.message", "该文件不存在");
							continue;
						}
						item.write(file);
						/**
						 * 若成功则向用户显示一条成功的信息
						 */
						request.setAttribute("upload.message", "上传成功! 文件路径："+ fileName);
					}
					else
					{
						// 若没有上传文件则向用户显示一条没有文件的提示信息
						request.setAttribute("upload.message", "没有选择上传文件！");
					}
				}
			}
			// This is reached only when parsing and every write succeeded. On an exception, the
			// path field comes back empty.
			request.setAttribute("filePath",filePath);
		}
		catch(Exception e)
		{
			// Any failure while parsing or writing stops the remaining parts and replaces the
			// message.
			logger.error("upload file error:", e);
			request.setAttribute("upload.message", "上传失败!");
		}
		// doGet checks the login again, which passes here, and renders the form with the
		// attributes set above.
		doGet(request, response);
	}
}
