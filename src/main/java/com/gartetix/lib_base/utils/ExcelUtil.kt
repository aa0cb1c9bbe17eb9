package com.gartetix.lib_base.utils

import android.content.Context
import com.gartetix.lib_base.bean.CompanySearchData
import com.gartetix.lib_base.bean.NewCompanySearchBean
import com.gartetix.lib_base.bean.SourceRegulateDetailBean
import jxl.Workbook
import jxl.write.Label
import java.io.File

/**
 * 导出 Excel (.xls, jxl): initExcel writes the title row, a writeObjListToExcel* call then appends
 * one row per bean under it, in the title order its callers use.
 */
object ExcelUtil {

    fun initExcel(fileName: String, sheetName: String, colName: Array<String>) {
        try {
            val file = File(fileName)
            file.parentFile?.mkdirs()
            val workbook = Workbook.createWorkbook(file)
            val sheet = workbook.createSheet(sheetName, 0)
            colName.forEachIndexed { i, name -> sheet.addCell(Label(i, 0, name)) }
            workbook.write()
            workbook.close()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 企业资源: the 26 columns from 公司名称 to 经营范围 */
    fun writeObjListToExcel(objList: List<NewCompanySearchBean.Data?>?, fileName: String, c: Context?): Boolean =
        writeRows(fileName, objList.orEmpty().filterNotNull().map {
            with(it) {
                listOf(
                    company_name, operation_status, legal_representative, registered_capital, paidin_capital,
                    incorporation_date, approval_date, province, city, county, credit_code, identification_number,
                    register_number, organization_code, insured_number, type, industry, before_name,
                    register_address, report_address, website, telephone, other_telephone, email, other_email,
                    business_scope
                )
            }
        })

    /** 客源数据: 店名, 电话, 地址 */
    fun writeObjListToExcelSource(objList: List<SourceRegulateDetailBean>, fileName: String, c: Context?): Boolean =
        writeRows(fileName, objList.map { listOf(it.name, it.phone, it.address) })

    /** 企业资源 (saved search): the same 26 columns as writeObjListToExcel */
    fun writeObjListToExcelEnterprise(objList: List<CompanySearchData>, fileName: String, c: Context?): Boolean =
        writeRows(fileName, objList.map {
            with(it) {
                listOf(
                    company_name, operation_status, legal_representative, registered_capital, paidin_capital,
                    incorporation_date, approval_date, province, city, county, credit_code, identification_number,
                    register_number, organization_code, insured_number, type, industry, before_name,
                    register_address, report_address, website, telephone, other_telephone, email, other_email,
                    business_scope
                )
            }
        })

    /** Appends rows below the title row; Gson may leave a field null, written as an empty cell. */
    private fun writeRows(fileName: String, rows: List<List<String?>>): Boolean = try {
        val file = File(fileName)
        val book = Workbook.getWorkbook(file)
        val copy = Workbook.createWorkbook(file, book)
        val sheet = copy.getSheet(0)
        rows.forEachIndexed { r, row -> row.forEachIndexed { col, value -> sheet.addCell(Label(col, r + 1, value ?: "")) } }
        copy.write()
        copy.close()
        book.close()
        true
    } catch (e: Exception) {
        e.printStackTrace()
        false
    }
}
